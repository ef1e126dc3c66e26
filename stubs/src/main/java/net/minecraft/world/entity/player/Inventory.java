// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory: a player's 36 stacks (slots 0-8 are the hotbar).
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /**
     * Only the 36 main slots; vanilla adds 4 armour slots and 1 offhand slot.
     */
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.f_41583_);
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    /** Puts the stack into the inventory (first onto equal stacks, then into empty slots); the stack keeps what did not fit. */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        // Vanilla tries the selected hotbar slot and the offhand first; here slots go in index
        // order.
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            ItemStack here = items.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int moved = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()) - here.getCount());
                if (moved > 0) {
                    here.m_41764_(here.getCount() + moved);
                    stack.m_41764_(stack.getCount() - moved);
                }
            }
        }
        for (int i = 0; i < items.size() && !stack.m_41619_(); i++) {
            if (items.get(i).m_41619_()) {
                int moved = Math.min(stack.getCount(), Math.min(stack.getMaxStackSize(), getMaxStackSize()));
                ItemStack placed = stack.m_41777_();
                placed.m_41764_(moved);
                items.set(i, placed);
                stack.m_41764_(stack.getCount() - moved);
            }
        }
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack here = m_8020_(slot);
        if (here.m_41619_() || amount <= 0) {
            return ItemStack.f_41583_;
        }
        int taken = Math.min(amount, here.getCount());
        ItemStack result = here.m_41777_();
        result.m_41764_(taken);
        here.m_41764_(here.getCount() - taken);
        if (here.m_41619_()) {
            items.set(slot, ItemStack.f_41583_);
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack here = m_8020_(slot);
        if (!here.m_41619_()) {
            items.set(slot, ItemStack.f_41583_);
        }
        return here;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only the owner passes; vanilla accepts any player within 8 blocks of a present owner.
        return player == this.player;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, ItemStack.f_41583_);
        }
    }
}
