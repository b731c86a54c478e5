/*
 * Picks the inventory slot a companion should fight with against a target. choose turns each stack
 * into a gun candidate through gunChoice, or failing that a melee candidate through MeleeSupport,
 * ranks it with score and keeps the best. Explosive guns are rejected both by gunChoice and
 * gunCanContinue, and profile is also used by the event handlers so both apply the same explosive
 * test. The class holds no state.
 */
package de.melnevel.humancompanionstaczcompat.combat;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class WeaponSelector {
    private WeaponSelector() {
    }

    /**
     * Returns empty when no slot holds a usable gun or melee weapon, including for an empty
     * inventory; currentSlot only adds a bonus.
     */
    public static Optional<WeaponChoice> choose(AbstractHumanCompanionEntity npc, LivingEntity target, int currentSlot) {
        WeaponChoice best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        double targetDistance = npc.m_20270_(target);

        for (int slot = 0; slot < npc.inventory.m_6643_(); slot++) {
            ItemStack stack = npc.inventory.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }

            Optional<WeaponChoice> candidate = gunChoice(npc, stack, slot);
            if (candidate.isEmpty() && MeleeSupport.isMeleeWeapon(stack)) {
                candidate = Optional.of(new WeaponChoice(slot, stack, WeaponChoice.Kind.MELEE, null));
            }
            if (candidate.isEmpty()) {
                continue;
            }

            double score = score(candidate.get(), npc, targetDistance);
            // Prefer keeping the currently held weapon to avoid constant switching
            if (slot == currentSlot) {
                // The bonus only matters between close scores, e.g. a held ready gun at 2980
                // reaches 3005 and beats another ready gun at 2995.
                score += 25.0D;
            }
            // Strict comparison keeps the lower slot on an exact tie.
            if (score > bestScore) {
                bestScore = score;
                best = candidate.get();
            }
        }

        return Optional.ofNullable(best);
    }

    /**
     * True only for a gun with a known, non-explosive index that is loaded, can draw ammo from the
     * companion's inventory, or can reload; any other stack gives false.
     */
    public static boolean gunCanContinue(AbstractHumanCompanionEntity npc, ItemStack stack) {
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(gun.getGunId(stack));
        if (index.isEmpty()) {
            return false;
        }
        WeaponProfile profile = profile(index.get());
        if (profile.explosive()) {
            return false;
        }
        boolean ready = gun.hasBulletInBarrel(stack) || gun.getCurrentAmmoCount(stack) > 0;
        boolean inventoryAmmo = gun.useInventoryAmmo(stack) && gun.hasInventoryAmmo(npc, stack, true);
        boolean canReload = stack.m_41720_() instanceof AbstractGunItem abstractGun && abstractGun.canReload(npc, stack);
        return ready || inventoryAmmo || canReload;
    }

    private static Optional<WeaponChoice> gunChoice(AbstractHumanCompanionEntity npc, ItemStack stack, int slot) {
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return Optional.empty();
        }
        Optional<CommonGunIndex> index = TimelessAPI.getCommonGunIndex(gun.getGunId(stack));
        if (index.isEmpty()) {
            return Optional.empty();
        }
        WeaponProfile profile = profile(index.get());
        // gunCanContinue adds the ammo and reload checks, so an empty gun with nothing to reload
        // is never offered.
        if (profile.explosive() || !gunCanContinue(npc, stack)) {
            return Optional.empty();
        }
        return Optional.of(new WeaponChoice(slot, stack, WeaponChoice.Kind.GUN, index.get()));
    }

    /**
     * Example: target 10 away, a loaded gun preferring range 20 scores 3000 - 10 = 2990, while
     * melee with damage score 7 scores 1000 + 28 - 12 = 1016. The ready flag ignores canReload, so
     * a gun kept only by reloading starts from 2000.
     */
    private static double score(WeaponChoice choice, AbstractHumanCompanionEntity npc, double targetDistance) {
        if (choice.kind() == WeaponChoice.Kind.MELEE) {
            return 1000.0D
                    + MeleeSupport.attackDamageScore(choice.stack()) * 4.0D
                    - Math.max(0.0D, targetDistance - 4.0D) * 2.0D;
        }

        IGun gun = (IGun) choice.stack().m_41720_();
        boolean ready = gun.hasBulletInBarrel(choice.stack())
                || gun.getCurrentAmmoCount(choice.stack()) > 0
                || gun.useInventoryAmmo(choice.stack()) && gun.hasInventoryAmmo(npc, choice.stack(), true);
        WeaponProfile profile = profile(choice.gunIndex());
        double rangeDistance = Math.abs(targetDistance - profile.preferredRange());
        return (ready ? 3000.0D : 2000.0D) - rangeDistance;
    }

    /**
     * A missing explosion block counts as non-explosive with radius 0.
     */
    public static WeaponProfile profile(CommonGunIndex index) {
        ExplosionData explosion = index.getBulletData().getExplosionData();
        boolean explosive = explosion != null && explosion.isExplode();
        float radius = explosive ? explosion.getRadius() : 0.0F;
        return WeaponProfile.fromType(index.getType(), explosive, radius);
    }
}
