/*
 * Item form of the filter block whose tooltip has two parts: retexturing details from
 * RetexturedHelper, then one gray line translated from the item's description key with ".tooltip"
 * appended.
 */
package com.ralmefen.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import slimeknights.mantle.util.RetexturedHelper;

// ---------------------------------------------------------------------------
// FilterBlockItem - custom BlockItem that adds a description tooltip
// ---------------------------------------------------------------------------
public class FilterBlockItem extends BlockItem {
    public FilterBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * The superclass method is not called, so the list receives only what this method appends,
     * added after any entries it already holds.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Add retexturing tooltip
        RetexturedHelper.addTooltip(stack, tooltip, flag);

        // Add filter-specific info
        tooltip.add(Component.m_237115_(this.m_5524_() + ".tooltip")
                .m_130940_(ChatFormatting.GRAY));
    }
}
