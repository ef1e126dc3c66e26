// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu: the slots a player sees, the carried stack and slot clicks.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    /** containerId */
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    /**
     * The menu type is dropped and never stored, unlike Minecraft, whose menus keep it in a field.
     */
    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.f_38840_ = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getCarried: the stack on the mouse cursor. */
    public ItemStack m_142621_() {
        return carried;
    }

    public abstract boolean stillValid(Player player);

    /** Shift-click: moves the slot's stack elsewhere; returns what was moved (EMPTY when nothing). */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Called when the menu is closed: the carried stack goes back into the player's inventory. */
    public void removed(Player player) {
        if (!carried.m_41619_()) {
            // Minecraft drops the carried stack instead when the player is dead or has left the
            // game; this stub always hands it to the inventory.
            player.m_150109_().add(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** A click on a slot: PICKUP (left = whole stack, right = half / one) and QUICK_MOVE (shift-click). */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId >= 0 && slotId < f_38839_.size()) {
                // Called only once, unlike Minecraft, which calls quickMoveStack again while it
                // returns a non-empty stack of the same item that is still in the slot.
                quickMoveStack(player, slotId);
            }
            return;
        }
        if (clickType != ClickType.PICKUP || (button != 0 && button != 1)) {
            return;
        }
        boolean left = button == 0;
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            // The stand-in has no item entities: a dropped stack leaves the game.
            if (!carried.m_41619_()) {
                if (left) {
                    carried = ItemStack.f_41583_;
                } else {
                    carried.m_41764_(carried.getCount() - 1);
                    if (carried.m_41619_()) {
                        carried = ItemStack.f_41583_;
                    }
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= f_38839_.size()) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_() && slot.mayPlace(carried)) {
                int amount = Math.min(left ? carried.getCount() : 1, slot.getMaxStackSize(carried));
                slot.set(split(carried, amount));
                normalizeCarried();
            }
        } else if (slot.mayPickup(player)) {
            if (carried.m_41619_()) {
                int amount = left ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(amount);
                slot.onTake(player, carried);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                    int amount = Math.min(Math.min(left ? carried.getCount() : 1, room), carried.getCount());
                    if (amount > 0) {
                        inSlot.m_41764_(inSlot.getCount() + amount);
                        carried.m_41764_(carried.getCount() - amount);
                        normalizeCarried();
                    }
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack taken = slot.remove(inSlot.getCount());
                    slot.set(carried);
                    carried = taken;
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int amount = inSlot.getCount();
                if (amount + carried.getCount() <= carried.getMaxStackSize()) {
                    carried.m_41764_(carried.getCount() + slot.remove(amount).getCount());
                    slot.onTake(player, carried);
                }
            }
        }
        slot.setChanged();
    }

    private void normalizeCarried() {
        if (carried.m_41619_()) {
            carried = ItemStack.f_41583_;
        }
    }

    private static ItemStack split(ItemStack stack, int amount) {
        ItemStack part = stack.m_41777_();
        part.m_41764_(amount);
        stack.m_41764_(stack.getCount() - amount);
        return part;
    }

    /** Moves the stack into slots [start, end) (backwards when reverse): onto equal stacks first, then into empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.m_7993_();
                if (pass == 0 && !here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - here.getCount());
                    if (amount > 0) {
                        here.m_41764_(here.getCount() + amount);
                        stack.m_41764_(stack.getCount() - amount);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && here.m_41619_() && slot.mayPlace(stack)) {
                    int amount = Math.min(stack.getCount(), slot.getMaxStackSize(stack));
                    // After filling an empty slot the loop goes on to further empty slots, whereas
                    // Minecraft's second pass stops at the first empty slot it fills.
                    slot.set(split(stack, amount));
                    moved = true;
                }
            }
        }
        return moved;
    }
}
