/*
 * Container menu behind the filter screen with no slots of its own: quickMoveStack returns
 * ItemStack.f_41583_ for every index, and stillValid is always true, so validity checks never
 * close it.
 */
package com.ralmefen.menu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * 筛选器界面的容器菜单（无自有槽位）。
 */
public class FilterMenu extends AbstractContainerMenu {

    public FilterMenu(int id, Inventory inventory) {
        super(ModMenus.FILTER.get(), id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
