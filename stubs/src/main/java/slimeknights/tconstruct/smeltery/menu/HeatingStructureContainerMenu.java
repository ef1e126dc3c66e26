// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu: the smeltery / foundry menu: its melting slots, then the player inventory.
package slimeknights.tconstruct.smeltery.menu;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.smeltery.TinkerSmeltery;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModuleInventory;

public class HeatingStructureContainerMenu extends AbstractContainerMenu {
    @Nullable
    private final HeatingStructureBlockEntity tile;
    private final int meltingSlots;

    public HeatingStructureContainerMenu(int id, @Nullable Inventory inv, @Nullable HeatingStructureBlockEntity structure) {
        this(TinkerSmeltery.smelteryContainer.get(), id, inv, structure);
    }

    protected HeatingStructureContainerMenu(@Nullable MenuType<?> type, int id, @Nullable Inventory inv,
                                            @Nullable HeatingStructureBlockEntity structure) {
        super(type, id);
        this.tile = structure;
        int melting = 0;
        if (structure != null) {
            MeltingModuleInventory inventory = structure.getMeltingInventory();
            melting = inventory.getSlots();
            for (int i = 0; i < melting; i++) {
                // one item per melting slot, in a grid of three columns
                addSlot(new Slot(inventory.getModule(i), 0, 24 + (i % 3) * 22, 18 + (i / 3) * 18) {
                    @Override
                    public int getMaxStackSize() {
                        return 1;
                    }
                });
            }
        }
        this.meltingSlots = melting;
        if (inv != null) {
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 9; col++) {
                    addSlot(new Slot(inv, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
                }
            }
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inv, col, 8 + col * 18, 142));
            }
        }
    }

    /** The controller this menu shows, null when opened without one. */
    @Nullable
    public HeatingStructureBlockEntity getTile() {
        return tile;
    }

    @Override
    public boolean stillValid(Player player) {
        return tile == null || !tile.isRemoved();
    }

    /** Shift-click: melting slots to the player inventory and back. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack original = stack.m_41777_();
        ItemStack moving = stack.m_41777_();
        boolean moved = index < meltingSlots
                ? moveItemStackTo(moving, meltingSlots, f_38839_.size(), true)
                : moveItemStackTo(moving, 0, meltingSlots, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        slot.set(moving.m_41619_() ? ItemStack.f_41583_ : moving);
        return original;
    }
}
