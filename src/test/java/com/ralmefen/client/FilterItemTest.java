/*
 * Checks the filter item as players meet it: the hover tooltip of a textured alloy filter in the
 * smeltery screen's hotbar, and the mod's creative tab, which must list each filter plain and then
 * one textured variant, under the title Tinker's Strainer.
 */
package com.ralmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralmefen.RalmeFenMod;
import com.ralmefen.TestWorld;
import com.ralmefen.block.ModBlocks;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.host.Host;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import slimeknights.mantle.util.RetexturedHelper;

/** The filter item's tooltip and the mod's creative tab. */
class FilterItemTest {

    @Test
    void tooltipShowsTheTextureAndTheFilterLine() {
        Host.start();
        TestWorld world = new TestWorld("seared", ModBlocks.SEARED_ALLOY_FILTER.get());
        Ui.openSmeltery(world);
        // The texture is set from a Block here rather than an id string, and the tooltip names it
        // as "Texture: Seared Stone".
        ItemStack stack = RetexturedHelper.setTexture(new ItemStack(ModBlocks.SEARED_ALLOY_FILTER.get()),
                TestWorld.block("seared_stone"));
        Ui.MC.f_91074_.m_150109_().m_6836_(0, stack);
        // hotbar slot 0 of the smeltery screen
        assertEquals(List.of(List.of("Seared Alloy Filter", "Texture: Seared Stone",
                "Smeltery wall block: decides which alloys may form.")), Ui.render(140, 186).getTooltips());
    }

    @Test
    void creativeTabHoldsTheFiltersAndOneVariantPerTaggedBlock() {
        Host.start();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(
                new ResourceLocation(RalmeFenMod.MODID, RalmeFenMod.MODID));
        // The contents are built here, before getDisplayItems is read below.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.f_244332_, true));
        assertEquals(List.of("seared_alloy_filter", "seared_alloy_filter:tconstruct:seared_stone",
                "seared_melting_filter", "seared_melting_filter:tconstruct:seared_stone",
                "scorched_melting_filter", "scorched_melting_filter:tconstruct:scorched_stone"),
                tab.getDisplayItems().stream().map(s -> (ForgeRegistries.ITEMS.getKey(s.m_41720_()).getPath() + ":"
                        + RetexturedHelper.getTextureName(s)).replaceAll(":$", "")).toList());
        assertEquals("Tinker's Strainer", tab.getDisplayName().getString());
    }
}
