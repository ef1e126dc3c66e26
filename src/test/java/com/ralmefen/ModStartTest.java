/*
 * Starts the host and checks what the mod registers: the three filter blocks with their items, the
 * shared filter block entity type, the creative tab, the filter capability on a smeltery
 * controller, the network channel and the fields the mixins add to the Tinkers heating structure
 * class. Host.start() runs before any registry lookup here.
 */
package com.ralmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.block.FilterBlock;
import com.ralmefen.block.FilterBlockItem;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.network.FilterNetwork;
import com.ralmefen.network.FilterOpenMenuPacket;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.host.Host;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/** The host constructs the mod and everything it registers is in place. */
class ModStartTest {

    @Test
    void hostStartsTheMod() {
        Host.start();
        // Each filter id must resolve to a FilterBlock in the block registry and a FilterBlockItem
        // in the item registry under the same key; the id is the assertion message, so a failure
        // names it.
        for (String id : new String[]{"seared_alloy_filter", "seared_melting_filter", "scorched_melting_filter"}) {
            ResourceLocation key = new ResourceLocation(RalmeFenMod.MODID, id);
            assertInstanceOf(FilterBlock.class, ForgeRegistries.BLOCKS.getValue(key), id);
            assertInstanceOf(FilterBlockItem.class, ForgeRegistries.ITEMS.getValue(key), id);
        }
        // All three filter blocks share one block entity type, registered as "filter", and the
        // registry must hand back the very object ModBlocks holds.
        assertSame(ModBlocks.FILTER_BE.get(),
                ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(new ResourceLocation(RalmeFenMod.MODID, "filter")));
        // The creative tab's key uses the mod id as both namespace and path.
        assertNotNull(BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(new ResourceLocation(RalmeFenMod.MODID, RalmeFenMod.MODID)));

        // the filter capability sits on a smeltery controller only
        ServerLevel level = Host.newLevel();
        BlockPos controller = new BlockPos(0, 1, 0);
        BlockPos tank = new BlockPos(3, 1, 0);
        level.m_7731_(controller, ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation("tconstruct", "smeltery_controller")).m_49966_(), 3);
        level.m_7731_(tank, ForgeRegistries.BLOCKS.getValue(
                new ResourceLocation("tconstruct", "seared_fuel_tank")).m_49966_(), 3);
        assertTrue(level.m_7702_(controller).getCapability(FurnaceFilterCapability.FILTER).isPresent());
        // The fuel tank is the negative case: a Tinkers block with a block entity that is not a
        // controller must not get the capability.
        assertFalse(level.m_7702_(tank).getCapability(FurnaceFilterCapability.FILTER).isPresent());

        // the channel knows the open-menu message, the last one registered
        assertEquals(9, FilterNetwork.CHANNEL.encodeMessage(new FilterOpenMenuPacket(controller), new FriendlyByteBuf()));

        // the mixins were applied to the Tinkers class as it loaded
        assertTrue(Arrays.stream(HeatingStructureBlockEntity.class.getDeclaredFields())
                .anyMatch(f -> f.getName().endsWith("$scanCounter")));
    }
}
