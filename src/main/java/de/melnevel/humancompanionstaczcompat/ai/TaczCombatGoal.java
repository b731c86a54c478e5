/*
 * An AI goal that lets a companion fight its target with either a TaCZ gun or a melee weapon taken
 * from its inventory. m_8036_ asks WeaponSelector for a choice, m_8056_ puts that stack in the
 * main hand and draws it, and m_8037_ re-checks the choice each tick and hands off to tickGun or
 * tickMelee. The fields weapon and currentSlot carry the choice between these calls, and three
 * game-time deadlines throttle reselection, melee swings and gun shots. Setting weapon to null
 * makes m_8045_ return false, and m_8041_ then calls m_26573_, drops the aim and clears weapon.
 */
package de.melnevel.humancompanionstaczcompat.ai;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ShootResult;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;

import de.melnevel.humancompanionstaczcompat.HumanCompanionsTaczCompat;
import de.melnevel.humancompanionstaczcompat.combat.MeleeSupport;
import de.melnevel.humancompanionstaczcompat.combat.SafetyChecks;
import de.melnevel.humancompanionstaczcompat.combat.WeaponChoice;
import de.melnevel.humancompanionstaczcompat.combat.WeaponProfile;
import de.melnevel.humancompanionstaczcompat.combat.WeaponSelector;

import java.util.EnumSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class TaczCombatGoal extends Goal {
    /**
     * Ticks added after a pick or an equip before the timed reselect check may run again; at 20
     * ticks per second this is two seconds.
     */
    private static final int NORMAL_RESELECT_DELAY = 40;
    /**
     * Smallest gap between successful shots, whatever the gun's own rate: 30 ticks, or 1.5
     * seconds.
     */
    private static final int MINIMUM_GUN_SHOT_INTERVAL_TICKS = 30;

    private final AbstractHumanCompanionEntity companion;
    /**
     * Resolved once from the companion; all aiming, reloading, bolting, drawing and shooting go
     * through this operator.
     */
    private final IGunOperator gunOperator;

    /**
     * Current pick; null means no usable weapon and makes m_8045_ fail.
     */
    private WeaponChoice weapon;
    /**
     * Slot of the last pick, passed back to WeaponSelector.choose; it is -1 before any pick and is
     * kept after the goal stops.
     */
    private int currentSlot = -1;
    /**
     * These deadlines are compared against m_9236_().m_46467_().
     */
    private long nextReselectTick;
    private long nextMeleeAttackTick;
    private long nextGunShotTick;
    /**
     * Limits the self-test log to one line per goal instance.
     */
    private boolean selfTestCanUseLogged;

    public TaczCombatGoal(AbstractHumanCompanionEntity companion) {
        this.companion = companion;
        this.gunOperator = IGunOperator.fromLivingEntity(companion);
        // Claims MOVE and LOOK, which match the pursuit, retreat and aiming that the ticks
        // perform.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * Requires m_21824_ to be true, m_21827_ to be false and a target that passes
     * SafetyChecks.isValidEnemy. Only then does it pick with initial=true, so a successful start
     * leaves weapon set for m_8056_ to equip.
     */
    @Override
    public boolean m_8036_() {
        LivingEntity target = companion.m_5448_();
        boolean allowed = companion.m_21824_()
                && !companion.m_21827_()
                && target != null
                && SafetyChecks.isValidEnemy(companion, target);
        // selectWeapon runs only when allowed, because it overwrites weapon and the reselect
        // deadline.
        boolean selected = allowed && selectWeapon(target, true);
        // Turned on by the JVM system property humancompanions_tacz_compat.selfTest; it logs the
        // first check that has a target, even if the goal then refuses to start.
        if (!selfTestCanUseLogged
                && target != null
                && Boolean.getBoolean(HumanCompanionsTaczCompat.MOD_ID + ".selfTest")) {
            selfTestCanUseLogged = true;
            HumanCompanionsTaczCompat.LOGGER.info(
                    "[SELFTEST] Goal canUse: tame={}, sitting={}, validEnemy={}, selected={}",
                    companion.m_21824_(),
                    companion.m_21827_(),
                    SafetyChecks.isValidEnemy(companion, target),
                    selected
            );
        }
        if (!allowed) {
            return false;
        }
        return selected;
    }

    /**
     * Uses the same checks as the start but does no weapon search; instead weapon must still be
     * non-null, and the tick and forceReselect clear it when nothing usable remains.
     */
    @Override
    public boolean m_8045_() {
        LivingEntity target = companion.m_5448_();
        return companion.m_21824_()
                && !companion.m_21827_()
                && target != null
                && SafetyChecks.isValidEnemy(companion, target)
                && weapon != null;
    }

    /**
     * Relies on the weapon set by the preceding m_8036_ call.
     */
    @Override
    public void m_8056_() {
        equipSelectedWeapon();
    }

    /**
     * Clears weapon but keeps currentSlot, so the next start still passes the old slot to the
     * selector.
     */
    @Override
    public void m_8041_() {
        companion.m_21573_().m_26573_();
        gunOperator.aim(false);
        weapon = null;
    }

    /**
     * Reselects at once when the chosen slot no longer holds the chosen stack. It also reselects
     * when the reselect deadline has passed and the weapon can no longer continue. A failed
     * reselect clears weapon and skips this tick; otherwise the new pick is equipped before the
     * gun or melee path runs by weapon kind.
     */
    @Override
    public void m_8037_() {
        LivingEntity target = companion.m_5448_();
        if (target == null || weapon == null) {
            return;
        }

        if (!selectedInventoryStackMatches()
                || (companion.m_9236_().m_46467_() >= nextReselectTick && !selectedWeaponCanContinue())) {
            if (!selectWeapon(target, false)) {
                weapon = null;
                return;
            }
            equipSelectedWeapon();
        }

        companion.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (weapon.kind() == WeaponChoice.Kind.GUN) {
            tickGun(target);
        } else {
            tickMelee(target);
        }
    }

    /**
     * First moves into the profile's range band and aims, then fires only when every gate passes.
     * A non-gun item, a missing gun index or an explosive profile goes to forceReselect instead.
     */
    private void tickGun(LivingEntity target) {
        ItemStack gunStack = weapon.stack();
        if (!(gunStack.m_41720_() instanceof IGun gun) || weapon.gunIndex() == null) {
            forceReselect(target);
            return;
        }
        WeaponProfile profile = WeaponSelector.profile(weapon.gunIndex());
        if (profile.explosive()) {
            forceReselect(target);
            return;
        }
        double distance = companion.m_20270_(target);
        positionForRange(target, profile, distance);
        gunOperator.aim(true);

        // Holds fire while reloading, beyond maximumRange, when m_148306_ rejects the target, or
        // when a friendly or a player is within 0.8 blocks of the line (1.5 for explosives). For
        // example, a sniper profile stops firing past 48 blocks.
        if (gunOperator.getSynReloadState().getStateType().isReloading()
                || distance > profile.maximumRange()
                || !companion.m_21574_().m_148306_(target)
                || !SafetyChecks.clearFriendlyLine(
                        companion,
                        target,
                        profile.explosive() ? 1.5 : 0.8
                )) {
            return;
        }

        // The blast radius comes from the gun's bullet data and feeds explosiveShotIsSafe together
        // with the profile's minimum range.
        ExplosionData explosion = weapon.gunIndex().getBulletData().getExplosionData();
        if (profile.explosive() && explosion != null
                && !SafetyChecks.explosiveShotIsSafe(
                        companion,
                        target,
                        explosion.getRadius(),
                        profile.minimumRange()
                )) {
            return;
        }

        // Counts as loaded with a round in the barrel, a positive magazine count, or, for guns
        // that draw from inventory, matching ammo in the companion's inventory.
        boolean hasLoadedAmmo = gun.hasBulletInBarrel(gunStack)
                || gun.getCurrentAmmoCount(gunStack) > 0
                || (gun.useInventoryAmmo(gunStack) && gun.hasInventoryAmmo(companion, gunStack, true));

        // With no ammo, it reloads if the gun allows it and otherwise switches weapons; in both
        // cases no shot is fired this tick.
        if (!hasLoadedAmmo && gunStack.m_41720_() instanceof AbstractGunItem abstractGun) {
            if (abstractGun.canReload(companion, gunStack)) {
                gunOperator.reload();
            } else {
                forceReselect(target);
            }
            return;
        }

        enforceSingleShotMode(gun, gunStack);
        // The cooldown check comes after the mode change, so burst guns are switched even while
        // waiting.
        long gameTime = companion.m_9236_().m_46467_();
        if (gameTime < nextGunShotTick) {
            return;
        }

        // The aim is computed once, and both suppliers return these fixed angles.
        Aim aim = aimAt(target);
        ShootResult result = gunOperator.shoot(() -> aim.pitch, () -> aim.yaw);
        // Only a successful shot starts the 30-tick wait; other results are handled at once and
        // retried next tick.
        if (result == ShootResult.SUCCESS) {
            nextGunShotTick = gameTime + MINIMUM_GUN_SHOT_INTERVAL_TICKS;
        } else if (result == ShootResult.NO_AMMO) {
            if (gunStack.m_41720_() instanceof AbstractGunItem abstractGun && abstractGun.canReload(companion, gunStack)) {
                gunOperator.reload();
            } else {
                forceReselect(target);
            }
        } else if (result == ShootResult.NEED_BOLT) {
            gunOperator.bolt();
        } else if (result == ShootResult.NOT_DRAW) {
            gunOperator.draw(companion::m_21205_);
        }
    }

    // Burst fire is switched to semi (or auto if semi is unsupported).
    private void enforceSingleShotMode(IGun gun, ItemStack gunStack) {
        // Does nothing for any mode other than BURST, so SEMI or AUTO are left as they are.
        if (gun.getFireMode(gunStack) != FireMode.BURST || weapon.gunIndex() == null) {
            return;
        }
        List<FireMode> supportedModes = weapon.gunIndex().getGunData().getFireModeSet();
        FireMode singleShotMode = supportedModes.contains(FireMode.SEMI)
                ? FireMode.SEMI
                : FireMode.AUTO;
        gun.setFireMode(gunStack, singleShotMode);
    }

    /**
     * Lowers the gun aim, closes in until within reach, then swings at most once per cooldown.
     * Distances are compared squared: a reach of 2.5 allows up to 6.25.
     */
    private void tickMelee(LivingEntity target) {
        gunOperator.aim(false);
        double reach = MeleeSupport.reach(weapon.stack());
        double distanceSqr = companion.m_20280_(target);
        if (distanceSqr > reach * reach) {
            // Out of reach, it hands the target to m_5624_ with factor 1.15 and skips the swing.
            companion.m_21573_().m_5624_(target, 1.15);
            return;
        }

        // Stops once in reach; the swing also requires m_142582_ to hold for the target.
        companion.m_21573_().m_26573_();
        long gameTime = companion.m_9236_().m_46467_();
        if (gameTime < nextMeleeAttackTick || !companion.m_142582_(target)) {
            return;
        }

        // Swings the main hand, then m_7327_ delivers the hit; the next swing waits
        // MeleeSupport.cooldownTicks for this stack.
        companion.m_6674_(InteractionHand.MAIN_HAND);
        companion.m_7327_(target);
        nextMeleeAttackTick = gameTime + MeleeSupport.cooldownTicks(weapon.stack());

        // If the stack reports m_41619_ after the hit, a reselect happens at once.
        if (weapon.stack().m_41619_()) {
            forceReselect(target);
        }
    }

    /**
     * Keeps the distance between minimumRange and preferredRange + 2: farther pursues with factor
     * 1.1, closer retreats, and inside the band it halts. For example, a pistol profile (5, 12)
     * pursues beyond 14 blocks and backs off under 5.
     */
    private void positionForRange(LivingEntity target, WeaponProfile profile, double distance) {
        if (distance > profile.preferredRange() + 2.0) {
            companion.m_21573_().m_5624_(target, 1.1);
            return;
        }
        if (distance < profile.minimumRange()) {
            Vec3 away = companion.m_20182_().m_82546_(target.m_20182_());
            // Skips the retreat when the two positions coincide, because the away vector then has
            // no direction.
            if (away.m_82556_() > 0.0001) {
                // The retreat point lies along the away vector, scaled by 6.0 after m_82541_, from
                // the companion's position; it is approached with factor 1.2.
                Vec3 retreat = companion.m_20182_().m_82549_(away.m_82541_().m_82490_(6.0));
                companion.m_21573_().m_26519_(retreat.f_82479_, retreat.f_82480_, retreat.f_82481_, 1.2);
            }
            return;
        }
        companion.m_21573_().m_26573_();
    }

    // Aims at the target's eyes, leading slightly by its current motion.
    private Aim aimAt(LivingEntity target) {
        Vec3 origin = companion.m_146892_();
        // The lead adds a quarter of the target's m_20184_ vector: a vector of length 0.4 shifts
        // the aim point by 0.1 blocks.
        Vec3 aimPoint = target.m_146892_().m_82549_(target.m_20184_().m_82490_(0.25));
        Vec3 delta = aimPoint.m_82546_(origin);
        double horizontal = Math.sqrt(delta.f_82479_ * delta.f_82479_ + delta.f_82481_ * delta.f_82481_);
        // 57.295776 converts the radian result to degrees; yaw is then offset by 90 and pitch is
        // negated.
        float yaw = (float) (Mth.m_14136_(delta.f_82481_, delta.f_82479_) * 57.295776F) - 90.0F;
        float pitch = (float) -(Mth.m_14136_(delta.f_82480_, horizontal) * 57.295776F);
        // The entity's rotation and the f_20885_ and f_20883_ fields receive the same yaw and
        // pitch that are handed to shoot.
        companion.m_146922_(yaw);
        companion.m_146926_(pitch);
        companion.f_20885_ = yaw;
        companion.f_20883_ = yaw;
        return new Aim(pitch, yaw);
    }

    /**
     * Asks WeaponSelector for a pick, passing the last slot, and clears weapon on an empty result.
     * An initial pick sets the reselect deadline to now, and a later pick sets it to now + 40.
     */
    private boolean selectWeapon(LivingEntity target, boolean initial) {
        Optional<WeaponChoice> selected = WeaponSelector.choose(companion, target, currentSlot);
        if (selected.isEmpty()) {
            weapon = null;
            return false;
        }
        weapon = selected.get();
        currentSlot = weapon.inventorySlot();
        nextReselectTick = companion.m_9236_().m_46467_() + (initial ? 0 : NORMAL_RESELECT_DELAY);
        return true;
    }

    /**
     * Reads the slot again instead of using weapon.stack(), puts that stack in the main hand,
     * draws it and pushes the reselect deadline 40 ticks out. An empty slot clears weapon.
     */
    private void equipSelectedWeapon() {
        if (weapon == null) {
            return;
        }
        ItemStack selectedStack = companion.inventory.m_8020_(weapon.inventorySlot());
        if (selectedStack.m_41619_()) {
            weapon = null;
            return;
        }
        companion.m_8061_(EquipmentSlot.MAINHAND, selectedStack);
        gunOperator.draw(companion::m_21205_);
        nextReselectTick = companion.m_9236_().m_46467_() + NORMAL_RESELECT_DELAY;
    }

    /**
     * True only when the slot index is within m_6643_ and the slot still holds a non-empty stack
     * that is either the same object as the pick or passes ItemStack.m_150942_ against it;
     * otherwise m_8037_ reselects at once.
     */
    private boolean selectedInventoryStackMatches() {
        if (weapon == null
                || weapon.inventorySlot() < 0
                || weapon.inventorySlot() >= companion.inventory.m_6643_()) {
            return false;
        }
        ItemStack inventoryStack = companion.inventory.m_8020_(weapon.inventorySlot());
        return !inventoryStack.m_41619_()
                && (inventoryStack == weapon.stack() || ItemStack.m_150942_(inventoryStack, weapon.stack()));
    }

    /**
     * Guns defer to WeaponSelector.gunCanContinue; melee picks continue while MeleeSupport still
     * accepts the stack.
     */
    private boolean selectedWeaponCanContinue() {
        if (weapon == null || weapon.stack().m_41619_()) {
            return false;
        }
        if (weapon.kind() == WeaponChoice.Kind.GUN) {
            return WeaponSelector.gunCanContinue(companion, weapon.stack());
        }
        return MeleeSupport.isMeleeWeapon(weapon.stack());
    }

    /**
     * Reselects without waiting for the deadline; it is used when the current weapon cannot fire,
     * reload or stay in the hand.
     */
    private void forceReselect(LivingEntity target) {
        nextReselectTick = 0L;
        if (selectWeapon(target, false)) {
            equipSelectedWeapon();
        } else {
            weapon = null;
        }
    }

    /**
     * Holds the angles that the shoot suppliers return.
     */
    private record Aim(float pitch, float yaw) {
    }
}
