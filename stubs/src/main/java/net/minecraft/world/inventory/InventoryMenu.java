// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.InventoryMenu: a player's own inventory menu (no crafting grid or armour here).
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    /** BLOCK_ATLAS: the texture atlas of block and fluid sprites. */
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    private final Player owner;

    public InventoryMenu(Inventory inventory, Player owner) {
        super(null, 0);
        this.owner = owner;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Minecraft's InventoryMenu is always valid; this stub accepts only its owner.
        return player == owner;
    }

    /** Shift-click moves between the main inventory (menu slots 0-26) and the hotbar (27-35). */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        boolean moved = index < 27 ? moveItemStackTo(stack, 27, 36, false) : moveItemStackTo(stack, 0, 27, false);
        if (stack.m_41619_()) {
            slot.set(ItemStack.f_41583_);
        } else {
            slot.setChanged();
        }
        return moved ? before : ItemStack.f_41583_;
    }
}
