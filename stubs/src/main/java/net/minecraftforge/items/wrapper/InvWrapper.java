// Stand-in for Forge: an item handler over a container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.m_8020_(slot);
    }

    /** Takes up to amount from the very stack in the slot, unless simulating. */
    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack stack = container.m_8020_(slot);
        int taken = Math.min(amount, stack.m_41613_());
        if (stack.m_41619_() || taken <= 0) {
            return ItemStack.f_41583_;
        }
        if (!simulate) {
            stack.shrink(taken);
        }
        return stack.copyWithCount(taken);
    }
}
