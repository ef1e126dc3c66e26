/*
 * Tests the mod's additions to the Tinkers smeltery screen: the settings request sent on its first
 * ticks, the filter button with its tooltip, texture and a click that opens FilterScreen with a
 * sound, and the grey heat bars and tooltip drawn for melting slots whose item or fluid the
 * melting filter blocks.
 */
package com.ralmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.TestWorld;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.client.screen.FilterScreen;
import com.ralmefen.network.FilterConfigRequestPacket;
import com.ralmefen.network.FilterNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.host.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.fluids.TinkerFluids;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import slimeknights.tconstruct.tools.TinkerToolParts;

/** The filter button on the smeltery screen, and the grey heat bars of blocked items. */
class SmelteryScreenTest {

    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void firstTickAsksForTheSettingsAndTheButtonOpensTheFilterScreen() {
        TestWorld world = new TestWorld("seared", ModBlocks.SEARED_ALLOY_FILTER.get());
        // Received packets and played sounds are cleared first, so the checks below see only what
        // opening the screen causes.
        FilterNetwork.CHANNEL.clearReceived();
        Ui.MC.m_91106_().clearPlayed();
        Ui.openSmeltery(world);
        Ui.MC.tick();
        Ui.MC.tick();
        // Two client ticks still produce exactly one request, for the controller's position.
        assertEquals(1, FilterNetwork.CHANNEL.receivedByServer().size());
        assertEquals(new FilterConfigRequestPacket(TestWorld.CONTROLLER), FilterNetwork.CHANNEL.receivedByServer().get(0));

        GuiGraphics away = Ui.render(200, 150);
        assertFalse(away.hasText("Open filters"));
        GuiGraphics over = Ui.render(250, 65);
        assertTrue(over.getTooltips().contains(java.util.List.of("Open filters")));
        // The button is drawn at (248, 63), so the hover point (250, 65) lies 2 pixels inside it.
        assertTrue(over.getBlits().stream().anyMatch(b -> b.texture().getPath().equals("textures/gui/filter_button.png")
                && b.x() == 248 && b.y() == 63));

        // A click away from the button leaves the smeltery screen open.
        Ui.click(200, 150);
        assertTrue(Ui.smelteryOpen());
        Ui.click(250, 65);
        FilterScreen screen = (FilterScreen) Ui.MC.screen;
        assertEquals("Smeltery Controller", screen.getTitle().getString());
        assertEquals(SoundEvents.f_12490_.value().getLocation(), Ui.MC.m_91106_().getPlayed().get(0).getLocation());
    }

    @Test
    void meltingSlotOfABlockedItemGetsAGreyBarAndTooltip() {
        TestWorld world = new TestWorld("seared", ModBlocks.SEARED_MELTING_FILTER.get());
        world.filter().getMelting().setMode(FilterConfig.FilterMode.BLACKLIST);
        world.filter().getMelting().addEntry(0, FilterConfig.FilterEntry.item(new ItemStack(Items.f_42416_)));
        world.filter().setMeltingCondition(FilterConfig.ActivationMode.ALWAYS);
        world.controller.getMeltingInventory().setStackInSlot(0, new ItemStack(Items.f_42416_));
        world.controller.getMeltingInventory().setStackInSlot(1, new ItemStack(Items.f_42417_));
        // tool parts of one item but other materials melt into other fluids; only molten iron is blocked
        world.filter().getMelting().addEntry(0, FilterConfig.FilterEntry.fluid(TinkerFluids.moltenIron.get(), ItemStack.f_41583_));
        world.controller.getMeltingInventory().setStackInSlot(2, pickHead("iron"));
        world.controller.getMeltingInventory().setStackInSlot(3, pickHead("gold"));
        Ui.openSmeltery(world);
        Ui.MC.tick();

        // slot 0 (iron, blocked) has its bar at x 145..147, slot 1 (gold) at 167..169; both y 55..70
        GuiGraphics iron = Ui.render(145, 62);
        // In a blocked bar the middle column x 146 is 0xFF9A9A9A and the left column x 145 is the
        // darker 0xFF707070.
        assertEquals(0xFF9A9A9A, iron.getPixel(146, 60));
        assertEquals(0xFF707070, iron.getPixel(145, 60));
        // The mouse at (145, 62) is on slot 0's bar, so its tooltip is part of this frame.
        assertTrue(iron.hasText("Blocked by filter"));
        GuiGraphics gold = Ui.render(167, 62);
        assertNotEquals(0xFF9A9A9A, gold.getPixel(168, 60));
        assertFalse(gold.hasText("Blocked by filter"));
        // slot 2 (iron head) has its bar at x 189..191, y 55..70; slot 3 (gold head) at x 145..147, y 73..88
        assertEquals(0xFF9A9A9A, gold.getPixel(190, 66));
        assertNotEquals(0xFF9A9A9A, gold.getPixel(146, 78));
    }

    /**
     * Builds a pick head whose material tag names a tconstruct material, so heads of one item melt
     * into different fluids.
     */
    private static ItemStack pickHead(String material) {
        ItemStack stack = new ItemStack(TinkerToolParts.pickHead.get());
        stack.m_41784_().m_128359_(ToolPartItem.MATERIAL_TAG, "tconstruct:" + material);
        return stack;
    }
}
