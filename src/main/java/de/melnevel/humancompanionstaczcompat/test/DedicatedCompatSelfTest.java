/*
 * Runs an opt-in integration suite on a dedicated server. Once the server has started and a JVM
 * system property is set, it builds a flat test strip above a level position and steps through
 * scenarios one at a time from the server tick. Each scenario spawns real companions and zombies
 * and gives them TaCZ guns, ammo or LR Tactical melee items. After a fixed tick budget it checks a
 * predicate over the world and over what the gun-shoot, gun-fire and bullet-join handlers recorded
 * into the current State. The static runner field is the only shared state: every handler returns
 * at once while it is null, and finishSuite clears it before calling server.m_7570_(false) when
 * all scenarios passed, or throwing when any failed.
 */
package de.melnevel.humancompanionstaczcompat.test;

import com.github.justinwon777.humancompanions.core.EntityInit;
import com.github.justinwon777.humancompanions.entity.Archer;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.AmmoItemBuilder;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;

import de.melnevel.humancompanionstaczcompat.HumanCompanionsTaczCompat;
import de.melnevel.humancompanionstaczcompat.combat.LrTacticalMeleeBridge;
import de.melnevel.humancompanionstaczcompat.combat.MeleeSupport;
import de.melnevel.humancompanionstaczcompat.combat.SafetyChecks;
import de.melnevel.humancompanionstaczcompat.combat.WeaponSelector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/** Server-only real-simulation tests enabled by {@code -Dhumancompanions_tacz_compat.selfTest=true}. */
@Mod.EventBusSubscriber(modid = "humancompanions_tacz_compat")
public final class DedicatedCompatSelfTest {

    /**
     * Read through Boolean.getBoolean, so the suite runs only when this property holds the text
     * "true" in any letter case; the same name plus "Filter" selects scenarios by name.
     */
    private static final String ENABLE_PROPERTY = "humancompanions_tacz_compat.selfTest";
    /**
     * Set only when the Runner constructor completes; finishSuite sets it back to null, which
     * turns every event handler below into a no-op again.
     */
    private static Runner runner;

    private DedicatedCompatSelfTest() {}

    @SubscribeEvent
    public static void serverStarted(ServerStartedEvent event) {
        // If the Runner constructor throws because the filter matches no scenario, the exception
        // leaves this handler, runner stays null and the suite never ticks.
        if (!Boolean.getBoolean(ENABLE_PROPERTY)) return;
        runner = new Runner(event.getServer());
        HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] Starting dedicated integration suite");
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Only the END phase drives the runner, so it advances exactly once per server tick.
        if (event.phase == TickEvent.Phase.END && runner != null) runner.tick();
    }

    @SubscribeEvent
    public static void gunShot(GunShootEvent event) {
        // Client-side events are ignored; recordGunShot then keeps only shots from the current
        // companion while shot tracking is on.
        if (runner != null && event.getLogicalSide() == LogicalSide.SERVER) runner.recordGunShot(event);
    }

    @SubscribeEvent
    public static void gunFire(GunFireEvent event) {
        // Same server-side guard as gunShot; recordGunFire matches the shooter against the current
        // companion by identity.
        if (runner != null && event.getLogicalSide() == LogicalSide.SERVER) runner.recordGunFire(event);
    }

    @SubscribeEvent
    public static void entityJoin(EntityJoinLevelEvent event) {
        // Every joining kinetic bullet is handed over; recordProjectile does the filtering by
        // level, shooter and gun id.
        if (runner == null || !(event.getEntity() instanceof EntityKineticBullet bullet)) return;
        runner.recordProjectile(bullet);
    }

    /**
     * Owns the test strip, the fake owner player and the scenario list, and runs one scenario at a
     * time. startNext runs a scenario's setup, tick waits out its duration, finishCurrent runs its
     * verify predicate, and cleanup handles the spawned entities before the next one starts.
     */
    private static final class Runner {
        private final MinecraftServer server;
        private final ServerLevel level;
        private final FakePlayer owner;
        private final BlockPos origin;
        /**
         * Every chunk forced by forceRangeChunks, kept so releaseRangeChunks can unforce exactly
         * those chunks and then empty the set.
         */
        private final Set<ChunkPos> forcedTestChunks = new HashSet<>();
        private final List<Scenario> scenarios = new ArrayList<>();
        /**
         * The scenario in progress, or null during the warm-up gap before the next one starts or
         * after a setup failure.
         */
        private State state;
        /**
         * Starts at -1 so the first startNext moves to index 0.
         */
        private int scenarioIndex = -1;
        /**
         * Ticks counted since the last reset; startNext and finishCurrent both set it back to 0,
         * so each scenario and each gap between scenarios is measured on its own.
         */
        private int ticks;
        /**
         * Incremented once per failing scenario, whether setup threw, verify returned false or
         * verify threw, so scenarios.size() - failures counts the passes.
         */
        private int failures;

        private Runner(MinecraftServer server) {
            this.server = server;
            // All spawning, block edits and recorded events use this single level;
            // recordProjectile ignores bullets from any other level.
            this.level = server.m_129783_();
            // This fake player owns every spawned companion, so companions in one scenario share
            // an owner. That is what the friendly-fire and target-safety scenarios depend on.
            this.owner = FakePlayerFactory.getMinecraft(level);
            this.origin = level.m_220360_().m_7918_(0, 160, 0);
            // The chunks are forced before prepareRange edits blocks, so the whole range stays
            // loaded for the suite. releaseRangeChunks undoes this in finishSuite, or before the
            // filter check below throws.
            forceRangeChunks();
            prepareRange();
            defineScenarios();
            // The filter property is the enable property name plus "Filter". It keeps scenarios
            // whose names contain it, ignoring case. If nothing matches, the constructor releases
            // the forced chunks and throws, and runner is never assigned.
            String filter = System.getProperty(ENABLE_PROPERTY + "Filter", "");
            if (!filter.isBlank()) {
                String normalized = filter.toLowerCase(Locale.ROOT);
                scenarios.removeIf(scenario ->
                        !scenario.name().toLowerCase(Locale.ROOT).contains(normalized));
                if (scenarios.isEmpty()) {
                    releaseRangeChunks();
                    throw new IllegalArgumentException("No self-test scenario matches: " + filter);
                }
            }
        }

        /**
         * Traced from ticks = 0: the first 20 calls return early. The 21st call starts the next
         * scenario when state is null. Otherwise it finishes once the post-increment count reaches
         * the duration. A scenario therefore ends on call max(21, durationTicks) after setup, so a
         * duration of 10 still runs 21 ticks and a duration of 150 runs 150.
         */
        private void tick() {
            if (ticks++ < 20) return;
            if (state == null) { startNext(); return; }
            if (ticks < state.scenario.durationTicks()) return;
            finishCurrent();
        }

        private void recordGunShot(GunShootEvent event) {
            // Shots count only when the scenario turned tracking on and the shooter is the same
            // companion instance, so the friend companion's shots are never recorded.
            if (state != null && state.trackGunShots && event.getShooter() == state.companion) {
                state.observedShotTicks.add(level.m_46467_());
            }
        }

        private void recordGunFire(GunFireEvent event) {
            if (state == null || event.getShooter() != state.companion) return;
            ItemStack firedStack = event.getGunItemStack();
            // A fired stack whose item is not an IGun has no gun id, so it is skipped instead of
            // failing the cast.
            if (!(firedStack.m_41720_() instanceof IGun gun)) return;
            state.observedFireGunIds.add(gun.getGunId(firedStack));
        }

        private void recordProjectile(EntityKineticBullet bullet) {
            // Keeps only bullets in this runner's level whose m_19749_() is the current companion
            // and that carry a gun id; usedOnlyNormalProjectiles compares these ids.
            if (state != null && bullet.m_9236_() == level && bullet.m_19749_() == state.companion
                    && bullet.getGunId() != null) {
                state.observedProjectileGunIds.add(bullet.getGunId());
            }
        }

        private void startNext() {
            scenarioIndex++;
            // Running past the last scenario ends the suite instead of starting one.
            if (scenarioIndex >= scenarios.size()) { finishSuite(); return; }
            // Resetting here gives every scenario the full 20-tick warm-up before its duration is
            // checked.
            ticks = 0;
            state = new State(scenarios.get(scenarioIndex));
            try {
                state.scenario.setup().accept(state);
                HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] RUN {}", state.scenario.name());
            } catch (Throwable error) {
                fail(state.scenario.name(), "setup failed", error);
                cleanup();
                // With state null and ticks already reset, the next tick cycle waits 20 ticks and
                // then starts the following scenario.
                state = null;
            }
        }

        private void finishCurrent() {
            try {
                // The verify predicate runs exactly once, on the tick the duration elapses;
                // intermediate ticks are not checked.
                if (state.scenario.verify().test(state)) {
                    HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] PASS {}", state.scenario.name());
                } else {
                    // State.diagnostics is added to the failure message so the log shows ammo,
                    // health, target, main-hand item and running goals at the moment of failure.
                    fail(state.scenario.name(),
                            state.scenario.failureMessage() + "; " + state.diagnostics(), null);
                }
            } catch (Throwable error) {
                fail(state.scenario.name(), "verification threw", error);
            }
            // Cleanup runs whether verify passed, failed or threw, so no scenario's entities carry
            // into the next one.
            cleanup();
            state = null;
            // Reset so the 20-tick gap before the next scenario is counted from here.
            ticks = 0;
        }

        private void finishSuite() {
            // Each scenario adds to failures at most once (setup failure skips finishCurrent), so
            // size minus failures equals the number of passes.
            HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] RESULT passed={} failed={}",
                    scenarios.size() - failures, failures);
            // The chunks are released before either outcome below, including the throw.
            releaseRangeChunks();
            // Cleared before the outcome so no handler acts on the finished runner.
            DedicatedCompatSelfTest.runner = null;
            // A failing suite throws from inside the server tick handler instead of taking the
            // m_7570_ path.
            if (failures == 0) server.m_7570_(false);
            else throw new IllegalStateException("Compat self-test failures: " + failures);
        }

        private void fail(String name, String message, Throwable throwable) {
            // Every call counts one failure; a null throwable logs only the message, otherwise the
            // stack trace is logged too.
            failures++;
            if (throwable == null) {
                HumanCompanionsTaczCompat.LOGGER.error("[SELFTEST] FAIL {}: {}", name, message);
            } else {
                HumanCompanionsTaczCompat.LOGGER.error("[SELFTEST] FAIL {}: {}", name, message, throwable);
            }
        }

        private void cleanup() {
            // Nothing to do after a setup failure that already ran cleanup and cleared state.
            if (state == null) return;
            // Each spawned entity is checked for null separately, because a setup that threw
            // part-way may have set only some of them. Item stacks are not handled here.
            if (state.companion != null) state.companion.m_146870_();
            if (state.friend != null) state.friend.m_146870_();
            if (state.zombie != null) state.zombie.m_146870_();
        }

        private void prepareRange() {
            // Runs once per suite, before any scenario.
            level.m_8615_(18_000L);
            // The strip covers x from -4 to 56 and z from -3 to 3 around origin; the farthest
            // spawn offset used by scenarios is 20, well inside it.
            for (int x = -4; x <= 56; x++) for (int z = -3; z <= 3; z++) {
                // One block state fills the layer just below origin, where spawned entities stand.
                level.m_46597_(origin.m_7918_(x, -1, z), Blocks.f_50069_.m_49966_());
                for (int y = 0; y <= 4; y++) {
                    // A different block state fills the five layers from origin height up, so
                    // entities and bullets have the same open space in every scenario.
                    level.m_46597_(origin.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
                }
            }
        }

        private void forceRangeChunks() {
            // The same x and z bounds as prepareRange, turned into chunk coordinates. Subtraction
            // binds tighter than the shift, so this is (x - 4) >> 4. With origin x = 100, it gives
            // 96 >> 4 = 6 and 156 >> 4 = 9, forcing chunk columns 6 to 9. The arithmetic shift
            // rounds down for negatives too, so x = -20 gives -2.
            int minChunkX = origin.m_123341_() - 4 >> 4;
            int maxChunkX = origin.m_123341_() + 56 >> 4;
            int minChunkZ = origin.m_123343_() - 3 >> 4;
            int maxChunkZ = origin.m_123343_() + 3 >> 4;
            for (int chunkX = minChunkX; chunkX <= maxChunkX; chunkX++) {
                for (int chunkZ = minChunkZ; chunkZ <= maxChunkZ; chunkZ++) {
                    // Called with true here and with false for the same coordinates in
                    // releaseRangeChunks; every pair is recorded so none is left behind.
                    level.m_8602_(chunkX, chunkZ, true);
                    forcedTestChunks.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }

        private void releaseRangeChunks() {
            for (ChunkPos chunk : forcedTestChunks) {
                level.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
            }
            // Cleared so a second release call does nothing.
            forcedTestChunks.clear();
        }

        private void defineScenarios() {
            // Scenarios run in the order they are added here, after the optional name filter. Each
            // one creates fresh entities through its own setup lambda.
            scenarios.add(new Scenario("inventory capability exposes real 27-slot inventory", 10, state -> {
                state.companion = spawnCompanion(0);
            }, this::hasRealInventoryCapability, "TaCZ cannot see the companion inventory"));

            // Pistol and rifle cases use different zombie distances and durations; the type
            // strings are matched as substrings of TaCZ gun types.
            scenarios.add(gunScenario("TaCZ pistol reloads, consumes matching ammo and shoots zombie",
                    "pistol", "tacz", 12, 150));
            scenarios.add(gunScenario("TaCZ rifle reloads, consumes matching ammo and shoots zombie",
                    "rifle", "tacz", 18, 170));
            // 120 ticks allows at most four shots spaced 30 ticks apart. With 12 loaded rounds and
            // a 500-health zombie, only the spacing limits how many shots are fired.
            scenarios.add(new Scenario("all guns enforce a 1.5-second interval between shots", 120,
                    state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 500.0D);
                CommonGunIndex index = findGun("pistol", "tacz");
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 12);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.m_6710_(state.zombie);
                // Only this scenario turns on shot recording, so hasMinimumGunShotSpacing sees
                // just this companion's accepted shots.
                state.trackGunShots = true;
            }, State::hasMinimumGunShotSpacing,
                    "accepted TaCZ shots were less than 30 server ticks apart"));
            // No ammo item goes into the inventory here, so the only way for health to drop is
            // firing without a reload.
            scenarios.add(new Scenario("empty gun without matching ammo does not shoot", 70, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 20.0D);
                state.gun = createGun(findGun("pistol", "tacz"), 0);
                state.companion.inventory.m_6836_(4, state.gun);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() == state.initialHealth
                    && ((IGun) state.gun.m_41720_()).getCurrentAmmoCount(state.gun) == 0,
                    "a companion fired without matching inventory ammunition"));
            // One loaded round and no inventory ammo: the zombie must lose health and the gun must
            // end at zero rounds, so exactly one shot lands and no reload happens.
            scenarios.add(new Scenario("gun stops shooting after its last loaded round", 110, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(12, 120.0D);
                CommonGunIndex index = findGun("pistol", "tacz");
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 1);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() < state.initialHealth
                    && ((IGun) state.gun.m_41720_()).getCurrentAmmoCount(state.gun) == 0,
                    "last chambered round was not fired or empty gun kept firing"));
            scenarios.add(new Scenario(
                    "LR Tactical Apocalyptic Arsenal melee weapon attacks", 90, state -> {
                // A missing mod makes setup throw, which fail() records as a failed scenario, not
                // a skip.
                if (!ModList.get().isLoaded("lrtactical")) {
                    throw new IllegalStateException("LR Tactical not loaded");
                }
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(2, 80.0D);
                state.melee = LrTacticalMeleeBridge.registeredMeleeWeapon(
                        ResourceLocation.m_135820_("lrtactical:fire_axe"));
                // The bridge returns an empty stack when the fire axe index is not loaded.
                if (state.melee.m_41619_()) {
                    throw new IllegalStateException("No lrtactical:fire_axe index from Apocalyptic Arsenal loaded");
                }
                state.companion.inventory.m_6836_(4, state.melee);
                // Remembered so the durability check in verify applies only to items that can take
                // damage.
                state.meleeWasDamageable = state.melee.m_41763_();
                state.initialMeleeDamage = state.melee.m_41773_();
                state.initialHealth = state.zombie.m_21223_();
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() < state.initialHealth
                    && MeleeSupport.isMeleeWeapon(state.melee)
                    && (!state.meleeWasDamageable
                    || state.melee.m_41773_() > state.initialMeleeDamage),
                    "data-driven LR Tactical melee weapon was not used"));
            // The gun holds one round and nothing to reload from, so after that shot the melee
            // item in slot 5 is the only usable weapon.
            scenarios.add(new Scenario("gun with one loaded round falls back to melee", 130,
                    state -> {
                    state.companion = spawnCompanion(0);
                    state.zombie = spawnZombie(12, 120.0D);
                    CommonGunIndex index = findGun("pistol", "tacz");
                    state.gun = createGun(index, 1);
                    state.melee = LrTacticalMeleeBridge
                            .registeredMeleeWeapon(ResourceLocation.m_135820_("lrtactical:fire_axe"));
                    state.companion.inventory.m_6836_(4, state.gun);
                    state.companion.inventory.m_6836_(5, state.melee);
                    state.companion.m_6710_(state.zombie);
                }, state -> state.companion.m_21205_() == state.melee
                    || MeleeSupport.isMeleeWeapon(state.companion.m_21205_()),
                    "companion did not switch to its available melee weapon"));
            // A null type turns off the type filter in findGun, so any non-explosive gun from that
            // namespace qualifies, chosen by the usual priority.
            scenarios.add(gunScenario(
                    "Daffa's Arsenal gun is detected through TaCZ common index", null, "daffas_arsenal", 18, 180));
            scenarios.add(new Scenario("TaCZ Addon co-loads without changing common gun discovery", 10,
                    state -> {
                if (!ModList.get().isLoaded("taczaddon")) {
                    throw new IllegalStateException("TaCZ Addon not loaded");
                }
                // Only checks that TaCZ's common gun index is still populated.
                state.companion = spawnCompanion(0);
            }, state -> !TimelessAPI.getAllCommonGunIndex().isEmpty(),
                    "TaCZ common gun indices were unavailable while TaCZ Addon was loaded"));
            // The friend stands at x = 6, directly between the shooter at 0 and the zombie at 12.
            // m_21839_ is called with true for the friend only; spawnCompanion passes false for
            // each companion.
            scenarios.add(new Scenario("friendly companion in line suppresses fire", 70, state -> {
                state.companion = spawnCompanion(0);
                state.friend = spawnCompanion(6);
                state.friend.m_21839_(true);
                state.zombie = spawnZombie(12, 20.0D);
                CommonGunIndex index = findGun("pistol", "tacz");
                state.gun = createGun(index, 8);
                state.companion.inventory.m_6836_(4, state.gun);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.m_6710_(state.zombie);
            }, state -> state.zombie.m_21223_() == state.initialHealth,
                    "companion fired through a same-owner friendly companion"));
            // The zombie is placed 6 blocks away to sit inside the blast distance, and the gun's
            // single round must still be loaded after 80 ticks.
            scenarios.add(new Scenario("explosive gun holds fire inside unsafe blast distance", 80,
                    state -> {
                    state.companion = spawnCompanion(0);
                    state.zombie = spawnZombie(6, 80.0D);
                    CommonGunIndex index = findExplosiveGun();
                    state.gunId = findId(index);
                    state.gunType = index.getType();
                    state.gun = createGun(index, 1);
                    state.initialHealth = state.zombie.m_21223_();
                    state.companion.inventory.m_6836_(4, state.gun);
                    state.companion.m_6710_(state.zombie);
                }, state -> state.zombie.m_21223_() == state.initialHealth
                    && ((IGun) state.gun.m_41720_()).getCurrentAmmoCount(state.gun) == 1,
                    "explosive weapon fired inside its calculated safe distance"));
            // Calls SafetyChecks directly, with no combat: both the fake owner and a same-owner
            // companion must be rejected.
            scenarios.add(new Scenario("players and friendly companions are rejected as enemy targets", 10,
                    state -> {
                    state.companion = spawnCompanion(0);
                    state.friend = spawnCompanion(4);
                }, state -> !SafetyChecks.isValidEnemy(state.companion, owner)
                    && !SafetyChecks.isValidEnemy(state.companion, state.friend),
                    "owner or same-owner companion passed the enemy safety predicate"));
            // m_6710_ is not called here, so the target must come from the alert goals added
            // below.
            scenarios.add(new Scenario("Human Companions alert AI recognizes zombie target", 150, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(6, 30.0D);
                CommonGunIndex index = findGun("pistol", "tacz");
                state.gun = createGun(index, 6);
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.setAlert(true);
                state.companion.addAlertGoals();
            }, state -> state.companion.m_5448_() == state.zombie
                    || state.zombie.m_21223_() < state.zombie.m_21233_(),
                    "existing Human Companions target selector did not acquire zombie"));
            // The explosive gun sits in the slot before the normal gun and both are loaded.
            // Shooting only the normal gun is left to the weapon selection being tested, and the
            // zombie's 1,000 health keeps it alive for the whole 160 ticks.
            scenarios.add(new Scenario(
                    "explosive weapons are rejected while a normal gun remains usable", 160, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(20, 1_000.0D);
                CommonGunIndex explosiveIndex = findGun(
                        ResourceLocation.m_135820_("tacz:rpg7"));
                CommonGunIndex normalIndex = findGun("pistol", "tacz");
                state.explosiveGunId = findId(explosiveIndex);
                state.normalGunId = findId(normalIndex);
                state.gunId = state.normalGunId;
                state.gunType = normalIndex.getType();
                ItemStack explosiveGun = createGun(explosiveIndex, 3);
                state.gun = createGun(normalIndex, 8);
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, explosiveGun);
                state.companion.inventory.m_6836_(5, state.gun);
                state.companion.m_6710_(state.zombie);
            }, State::usedOnlyNormalProjectiles,
                    "the companion fired an explosive weapon instead of its normal gun"));
        }

        /**
         * Builds a reload test: the gun starts with zero rounds and a 64-count stack of its own
         * ammo id sits in slot 5. Passing needs both a reload from inventory, seen as a smaller
         * ammo stack, and damage to a 60-health zombie.
         */
        private Scenario gunScenario(String name, String type, String namespace,
                int distance, int duration) {
            return new Scenario(name, duration, state -> {
                state.companion = spawnCompanion(0);
                state.zombie = spawnZombie(distance, 60.0D);
                CommonGunIndex index = findGun(type, namespace);
                state.gunId = findId(index);
                state.gunType = index.getType();
                state.gun = createGun(index, 0);
                state.ammo = AmmoItemBuilder.create()
                        .setId(index.getGunData().getAmmoId()).setCount(64).build();
                state.initialAmmo = state.ammo.m_41613_();
                state.initialHealth = state.zombie.m_21223_();
                state.companion.inventory.m_6836_(4, state.gun);
                state.companion.inventory.m_6836_(5, state.ammo);
                state.companion.m_6710_(state.zombie);
                // Logs the resolved gun before the run, so a failure can be tied to which index
                // findGun chose.
                HumanCompanionsTaczCompat.LOGGER.info(
                        "[SELFTEST] Selected gun id={}, type={}, ammo={}, explosive={}",
                        state.gunId, state.gunType, index.getGunData().getAmmoId(),
                        WeaponSelector.profile(index).explosive());
            }, state -> state.zombie.m_21223_() < state.initialHealth
                    && state.ammo.m_41613_() < state.initialAmmo,
                    "target was not damaged or matching ammo was not consumed");
        }

        /**
         * Passes only when the item handler capability resolves for the companion and reports
         * exactly 27 slots; its class name is logged to show which handler TaCZ would see.
         */
        private boolean hasRealInventoryCapability(State state) {
            return state.companion.getCapability(ForgeCapabilities.ITEM_HANDLER, null)
                    .map(handler -> {
                        HumanCompanionsTaczCompat.LOGGER.info(
                                "[SELFTEST] Resolved item handler: class={}, slots={}",
                                handler.getClass().getName(), handler.getSlots());
                        return handler.getSlots() == 27;
                    }).orElseGet(() -> {
                        HumanCompanionsTaczCompat.LOGGER.error(
                                "[SELFTEST] No item handler capability resolved");
                        return false;
                    });
        }

        private Archer spawnCompanion(int xOffset) {
            // Optional.ofNullable turns a null from the entity type into a NoSuchElementException,
            // which startNext then reports as a setup failure.
            Archer companion = Optional.ofNullable(EntityInit.Archer.get().m_20615_(level)).orElseThrow();
            Vec3 position = position(xOffset);
            companion.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 0.0F, 0.0F);
            // Every companion gets the fake owner, so companions in one scenario share an owner.
            companion.m_21828_(owner);
            companion.m_21839_(false);
            companion.m_21530_();
            // A refused spawn throws, so setup never continues with an entity that is not in the
            // level.
            if (!level.m_7967_(companion)) throw new IllegalStateException("Could not spawn companion");
            return companion;
        }

        private Zombie spawnZombie(int xOffset, double health) {
            Zombie zombie = new Zombie(level);
            Vec3 position = position(xOffset);
            zombie.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, 180.0F, 0.0F);
            zombie.m_21557_(true);
            zombie.m_21530_();
            // The attribute and the current health are both set to the same value, so
            // initialHealth equals the requested health and any drop below it counts as damage.
            zombie.m_21051_(Attributes.f_22276_).m_22100_(health);
            zombie.m_21153_((float) health);
            if (!level.m_7967_(zombie)) throw new IllegalStateException("Could not spawn zombie");
            return zombie;
        }

        private Vec3 position(int xOffset) {
            // The +0.5 puts entities in block centres on the cleared layer; every spawn shares
            // origin's z, so entities line up along the x axis.
            return new Vec3(origin.m_123341_() + xOffset + 0.5D, origin.m_123342_(), origin.m_123343_() + 0.5D);
        }

        private CommonGunIndex findGun(String type, String namespace) {
            // A null namespace or type turns off that filter. The type check lowercases the gun
            // type but not the argument, so callers pass lowercase text such as "pistol".
            return TimelessAPI.getAllCommonGunIndex().stream()
                    .filter(entry -> namespace == null
                            || entry.getKey().m_135827_().equals(namespace))
                    .filter(entry -> type == null
                            || entry.getValue().getType().toLowerCase(Locale.ROOT).contains(type))
                    // Explosive guns are covered by their own scenarios; this helper picks normal guns.
                    .filter(entry -> !WeaponSelector.profile(entry.getValue()).explosive())
                    // Prefer pistols, then rifles, SMGs and shotguns; ties are broken by gun id.
                    .sorted(Comparator.comparingInt(this::testGunPriority)
                            .thenComparing(entry -> entry.getKey().toString()))
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("No gun index for type="
                            + type + " namespace=" + namespace));
        }

        private CommonGunIndex findGun(ResourceLocation gunId) {
            return TimelessAPI.getCommonGunIndex(gunId).orElseThrow(
                    () -> new IllegalStateException("No gun index for id=" + gunId));
        }

        /**
         * An exact "pistol" ranks 0, an exact "rifle" ranks 1, anything containing "smg" ranks 2,
         * any other type containing "rifle" ranks 3, "shotgun" ranks 4 and everything else ranks
         * 10. Checking the exact "rifle" first keeps plain rifles ahead of SMGs.
         */
        private int testGunPriority(Map.Entry<ResourceLocation, CommonGunIndex> entry) {
            String gunType = entry.getValue().getType().toLowerCase(Locale.ROOT);
            if (gunType.equals("pistol")) return 0;
            if (gunType.equals("rifle")) return 1;
            if (gunType.contains("smg")) return 2;
            if (gunType.contains("rifle")) return 3;
            if (gunType.contains("shotgun")) return 4;
            return 10;
        }

        private CommonGunIndex findExplosiveGun() {
            // Sorted by gun id so the same explosive gun is chosen whenever the loaded set is the
            // same.
            return TimelessAPI.getAllCommonGunIndex().stream()
                    .filter(entry -> WeaponSelector.profile(entry.getValue()).explosive())
                    .sorted(Map.Entry.comparingByKey())
                    .map(Map.Entry::getValue)
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException(
                            "No explosive TaCZ common gun index is loaded"));
        }

        private ResourceLocation findId(CommonGunIndex wanted) {
            // Matches by instance identity against the global index, so only indexes taken from
            // TimelessAPI resolve; anything else throws NoSuchElementException.
            return TimelessAPI.getAllCommonGunIndex().stream()
                    .filter(entry -> entry.getValue() == wanted)
                    .map(Map.Entry::getKey).findFirst().orElseThrow();
        }

        private ItemStack createGun(CommonGunIndex index, int loadedAmmo) {
            // Uses the first entry of the gun's fire mode set and the given loaded round count; 0
            // means the gun must reload before it can fire.
            return GunItemBuilder.create()
                    .setId(findId(index))
                    .setFireMode(index.getGunData().getFireModeSet().get(0))
                    .setAmmoCount(loadedAmmo)
                    .build();
        }
    }

    /**
     * durationTicks counts ticks after setup; tick never ends a scenario before its 21st tick,
     * whatever this value is.
     */
    private record Scenario(String name, int durationTicks, Consumer<State> setup,
                            Predicate<State> verify, String failureMessage) {}

    /**
     * Per-scenario data filled by setup, by the event recorders and by verify. A new instance is
     * made for each scenario, so recordings never carry over.
     */
    private static final class State {
        private final Scenario scenario;
        private Archer companion;
        private Archer friend;
        private Zombie zombie;
        /**
         * These stacks start as a non-null default so diagnostics can read them in scenarios that
         * never set them.
         */
        private ItemStack gun = ItemStack.f_41583_;
        private ItemStack ammo = ItemStack.f_41583_;
        private ItemStack melee = ItemStack.f_41583_;
        private int initialAmmo;
        private float initialHealth;
        private int initialMeleeDamage;
        private boolean meleeWasDamageable;
        /**
         * Off by default; only the shot-interval scenario sets it, so other scenarios record no
         * shot times.
         */
        private boolean trackGunShots;
        private final List<Long> observedShotTicks = new ArrayList<>();
        private final List<ResourceLocation> observedFireGunIds = new ArrayList<>();
        private final List<ResourceLocation> observedProjectileGunIds = new ArrayList<>();
        private ResourceLocation gunId;
        private ResourceLocation explosiveGunId;
        private ResourceLocation normalGunId;
        private String gunType = "";

        private State(Scenario scenario) {
            this.scenario = scenario;
        }

        private boolean hasMinimumGunShotSpacing() {
            // Fewer than two recorded shots fails, since a spacing cannot be measured. Shots at
            // 100, 130 and 165 pass (gaps 30 and 35); shots at 100 and 125 fail.
            if (observedShotTicks.size() < 2) return false;
            for (int index = 1; index < observedShotTicks.size(); index++) {
                if (observedShotTicks.get(index) - observedShotTicks.get(index - 1) < 30L) {
                    return false;
                }
            }
            return true;
        }

        private boolean usedOnlyNormalProjectiles() {
            // Needs at least one fire event and one bullet from the companion, every fired and
            // bullet gun id equal to the normal gun's id, and no bullet carrying the explosive
            // gun's id. An empty list fails, not passes.
            return !observedFireGunIds.isEmpty() && !observedProjectileGunIds.isEmpty()
                    && observedFireGunIds.stream().allMatch(normalGunId::equals)
                    && observedProjectileGunIds.stream().allMatch(normalGunId::equals)
                    && observedProjectileGunIds.stream().noneMatch(explosiveGunId::equals);
        }

        private String diagnostics() {
            // -1 marks a gun stack that is not an IGun, such as the default stack in scenarios
            // without a gun.
            int loadedAmmo = gun.m_41720_() instanceof IGun gunItem
                    ? gunItem.getCurrentAmmoCount(gun) : -1;
            boolean reloading = companion != null
                    && IGunOperator.fromLivingEntity(companion)
                    .getSynReloadState().getStateType().isReloading();
            // Lists each entry from the companion's goal selector as its m_26012_() value and the
            // goal's simple class name, to show which AI was active at failure time.
            String runningGoals = companion == null ? "n/a" : companion.f_21345_
                    .m_25386_()
                    .map(goal -> goal.m_26012_() + ":"
                            + goal.m_26015_().getClass().getSimpleName())
                    .collect(Collectors.joining(","));
            return "gun=" + gunId
                    + ", type=" + gunType
                    + ", targetHealth=" + (zombie == null ? "n/a" : zombie.m_21223_())
                    + "/" + initialHealth
                    + ", inventoryAmmo=" + ammo.m_41613_() + "/" + initialAmmo
                    + ", loadedAmmo=" + loadedAmmo
                    + ", reloading=" + reloading
                    + ", assignedTarget=" + (companion != null && companion.m_5448_() == zombie)
                    + ", distance=" + (companion == null || zombie == null ? "n/a"
                    : String.format(Locale.ROOT, "%.2f", companion.m_20270_(zombie)))
                    + ", mainHand=" + (companion == null ? "n/a" : companion.m_21205_().m_41720_())
                    + ", runningGoals=" + runningGoals
                    + ", observedShotTicks=" + observedShotTicks
                    + ", observedFireGunIds=" + observedFireGunIds
                    + ", observedProjectileGunIds=" + observedProjectileGunIds;
        }
    }
}
