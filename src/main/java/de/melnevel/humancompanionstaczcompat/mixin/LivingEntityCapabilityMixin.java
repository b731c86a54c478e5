/*
 * Exposes a companion's inventory as the Forge item handler capability by hooking the start of
 * LivingEntity.getCapability.
 */
package de.melnevel.humancompanionstaczcompat.mixin;

import com.github.justinwon777.humancompanions.entity.AbstractHumanCompanionEntity;

import de.melnevel.humancompanionstaczcompat.inventory.CompanionInventoryAccess;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class LivingEntityCapabilityMixin {
    @Inject(method = "getCapability", at = @At("HEAD"), cancellable = true, remap = false)
    private <T> void humanCompanionsTaczCompat$getInventoryCapability(
            Capability<T> capability, @Nullable Direction side, CallbackInfoReturnable<LazyOptional<T>> cir) {
        // For ITEM_HANDLER on a companion the cached handler is returned for any side and the rest
        // of getCapability is skipped; other capabilities and entities fall through unchanged.
        // remap is off because getCapability is a Forge method name.
        if (capability == ForgeCapabilities.ITEM_HANDLER
                && (Object) this instanceof AbstractHumanCompanionEntity companion) {
            cir.setReturnValue(CompanionInventoryAccess.get(companion).cast());
        }
    }
}
