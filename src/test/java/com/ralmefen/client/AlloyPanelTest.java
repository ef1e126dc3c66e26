/*
 * Drives the alloy tab's recipe panel in a formed seared smeltery with an alloy filter. Manual
 * mode must not alloy by itself, must list only what the tank can make with a batch cap, and
 * Synthesize must send one packet and turn the inputs into the alloy; automatic mode must save
 * batch counts in the order they were set and let the up arrow reorder them.
 */
package com.ralmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.TestWorld;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.network.FilterManualSynthesizePacket;
import com.ralmefen.network.FilterNetwork;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.host.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.fluids.TinkerFluids;

/** The manual / automatic alloy panel on the alloy tab. */
class AlloyPanelTest {
    private static final ResourceLocation ROSE_GOLD = new ResourceLocation("tconstruct", "rose_gold");
    private static final ResourceLocation BRONZE = new ResourceLocation("tconstruct", "bronze");
    // the panel's one visible row: [+] at (268, 107), Synthesize / the arrows from x 281 at y 107
    private static final int ROW_Y = 107;

    private TestWorld world;

    @BeforeAll
    static void start() {
        Host.start();
    }

    /** Opens the alloy tab in the given mode with the condition met (not powered) and saves it. */
    private void alloyMode(String mode) {
        // Each call builds a new TestWorld, so every test works in its own level.
        world = new TestWorld("seared", ModBlocks.SEARED_ALLOY_FILTER.get());
        Ui.openFilter(world);
        Ui.click(Ui.ALLOY_TAB);
        Ui.clickText(mode);
        Ui.click(Ui.CONDITION);
        Ui.click(Ui.SAVE);
    }

    @Test
    void manualModeListsFeasibleRecipesAndSynthesizesTheChosenBatches() {
        alloyMode("Manual");
        // 180 of each input goes into the controller tank and the fuel tank gets 1000 of
        // Fluids.f_76195_ before the three ticks.
        world.controller.getTank().fill(new FluidStack(TinkerFluids.moltenCopper.get(), 180), FluidAction.EXECUTE);
        world.controller.getTank().fill(new FluidStack(TinkerFluids.moltenGold.get(), 180), FluidAction.EXECUTE);
        world.level.m_7702_(TestWorld.FUEL).getCapability(ForgeCapabilities.FLUID_HANDLER)
                .ifPresent(h -> h.fill(new FluidStack(Fluids.f_76195_, 1000), FluidAction.EXECUTE));
        world.tick(3);
        assertEquals(2, world.controller.getTank().getFluids().size(), "no alloying in manual mode");

        GuiGraphics row = Ui.render(200, ROW_Y);
        assertTrue(row.hasText("Molten Rose"));
        assertFalse(row.hasText("Molten Br"));
        assertTrue(row.hasText("x0"));
        assertTrue(row.hasText("Max batches: 2"));
        // Three clicks on [+] against a cap of two batches leave the count at x2: the counter
        // stops at the maximum.
        for (int i = 0; i < 3; i++) {
            Ui.click(268, ROW_Y);
        }
        assertTrue(Ui.render(0, 0).hasText("x2"));

        FilterNetwork.CHANNEL.clearReceived();
        // x 295 lies inside the Synthesize control that starts at x 281; clearing first makes this
        // packet the only one the server has received.
        Ui.click(295, ROW_Y);
        assertEquals(List.of(new FilterManualSynthesizePacket(TestWorld.CONTROLLER, ROSE_GOLD, 2)),
                FilterNetwork.CHANNEL.receivedByServer());
        List<FluidStack> tank = world.controller.getTank().getFluids();
        assertEquals(1, tank.size());
        assertEquals(TinkerFluids.moltenRoseGold.get(), tank.get(0).getFluid());
        // Two batches use up all 180 + 180 = 360 of copper and gold and leave 360 of molten rose
        // gold as the tank's one fluid.
        assertEquals(360, tank.get(0).getAmount());
    }

    @Test
    void automaticModeKeepsTheCountsInOrderAndArrowsReorderThem() {
        alloyMode("Automatic");
        assertTrue(Ui.render(0, 0).hasText("No recipe configured"));
        Ui.clickText("Show all");
        // In the full list the first row is rose gold, which gets one batch; scrolling one step at
        // x 113 brings bronze into the row, which then gets two.
        Ui.click(268, ROW_Y);
        Ui.MC.mouseHandler.scroll(113, ROW_Y, -1);
        assertTrue(Ui.render(0, 0).hasText("Molten Br"));
        Ui.click(268, ROW_Y);
        Ui.click(268, ROW_Y);
        Ui.clickText("Configured");
        Ui.click(Ui.SAVE);
        // The keys come back in the order their counts were first set, rose gold then bronze, not
        // alphabetically.
        assertEquals(List.of(ROSE_GOLD, BRONZE), List.copyOf(world.filter().getAlloyAutoBatches().keySet()));
        assertEquals(2, world.filter().getAlloyAutoBatches().get(BRONZE));

        assertTrue(Ui.render(0, 0).hasText("Molten Br"));
        Ui.click(288, ROW_Y); // the up arrow of bronze, the row still scrolled to
        Ui.click(Ui.SAVE);
        // One press of bronze's up arrow moves it above rose gold, and Save writes that new order.
        assertEquals(List.of(BRONZE, ROSE_GOLD), List.copyOf(world.filter().getAlloyAutoBatches().keySet()));
    }
}
