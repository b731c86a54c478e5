/*
 * Forge handlers that attach the TACZ combat goal to companions when they join a level, drop
 * per-companion state when they leave, and cancel server-side shots from explosive guns held by
 * companions. The join and leave handlers share INSTALLED_GOALS, and leaving also invalidates the
 * cached inventory handler in CompanionInventoryAccess.
 */
package de.melnevel.humancompanionstaczcompat.event;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;

import de.melnevel.humancompanionstaczcompat.HumanCompanionsTaczCompat;
import de.melnevel.humancompanionstaczcompat.ai.TaczCombatGoal;
import de.melnevel.humancompanionstaczcompat.combat.WeaponSelector;
import de.melnevel.humancompanionstaczcompat.inventory.CompanionInventoryAccess;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "humancompanions_tacz_compat")
public final class CompatEvents {
    /**
     * Weak keys let unloaded companions be collected; only the presence of a key matters, not its
     * value.
     */
    private static final Map<AbstractHumanCompanionEntity, Boolean> INSTALLED_GOALS =
            Collections.synchronizedMap(new WeakHashMap<>());

    private CompatEvents() {
    }

    @SubscribeEvent
    public static void addCompatCombatGoal(EntityJoinLevelEvent event) {
        // putIfAbsent returns null only on the first join, so repeated join events before a leave
        // add the goal once; nothing runs unless m_5776_() is false.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof AbstractHumanCompanionEntity companion
                && INSTALLED_GOALS.putIfAbsent(companion, Boolean.TRUE) == null) {
            companion.f_21345_.m_25352_(0, new TaczCombatGoal(companion));
            if (Boolean.getBoolean("humancompanions_tacz_compat.selfTest")) {
                HumanCompanionsTaczCompat.LOGGER.info("[SELFTEST] Installed compatibility combat goal on {}",
                        companion.m_6095_());
            }
        }
    }

    @SubscribeEvent
    public static void releaseInventoryCapability(EntityLeaveLevelEvent event) {
        if (event.getEntity() instanceof AbstractHumanCompanionEntity companion) {
            CompanionInventoryAccess.invalidate(companion);
            // Removing the entry means the next join installs the goal again.
            INSTALLED_GOALS.remove(companion);
        }
    }

    /**
     * Highest priority cancels the shot before lower-priority listeners see it; the fire event
     * below is blocked the same way.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void blockExplosiveShoot(GunShootEvent event) {
        if (event.getLogicalSide() == LogicalSide.SERVER
                && event.getShooter() instanceof AbstractHumanCompanionEntity
                && isExplosiveGun(event.getGunItemStack())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void blockExplosiveFire(GunFireEvent event) {
        if (event.getLogicalSide() == LogicalSide.SERVER
                && event.getShooter() instanceof AbstractHumanCompanionEntity
                && isExplosiveGun(event.getGunItemStack())) {
            event.setCanceled(true);
        }
    }

    /**
     * Non-gun stacks and guns with no known index count as non-explosive.
     */
    private static boolean isExplosiveGun(ItemStack stack) {
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        return TimelessAPI.getCommonGunIndex(gun.getGunId(stack))
                .map(WeaponSelector::profile)
                .map(profile -> profile.explosive())
                .orElse(false);
    }
}
