/*
 * Covers the filter screen's edit cycle: choosing alloy mode, condition and a recorded item and
 * saving them to the controller, removing an entry and discarding that change on Escape, and the
 * foundry's alloy tab with the refusal of an item that cannot melt.
 */
package com.ralmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.TestWorld;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.IFurnaceFilterData;

import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.host.Host;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.fluids.TinkerFluids;
import slimeknights.tconstruct.shared.TinkerMaterials;

/** The filter screen edits, saves and leaves. */
class FilterScreenTest {

    @BeforeAll
    static void start() {
        Host.start();
    }

    @Test
    void alloyTabModeConditionAndRecordSlotAreSaved() throws Exception {
        TestWorld world = new TestWorld("seared", ModBlocks.SEARED_ALLOY_FILTER.get());
        Ui.openFilter(world);
        Ui.click(Ui.ALLOY_TAB);
        Ui.clickText("Blacklist");
        Ui.click(Ui.CONDITION);
        Ui.carry(new ItemStack(TinkerMaterials.roseGoldIngot.get()));
        // Clicking the record slot while carrying the ingot adds it as an entry on page index 0,
        // the first page.
        Ui.click(Ui.RECORD);
        Ui.click(Ui.SAVE);

        IFurnaceFilterData data = world.filter();
        assertEquals(FilterConfig.FilterMode.BLACKLIST, data.getAlloy().getMode());
        assertEquals(FilterConfig.ActivationMode.NOT_POWERED, data.getAlloyCondition());
        assertEquals(1, data.getAlloy().getPage(0).size());
        assertTrue(data.getAlloy().isBlocked(TinkerFluids.moltenRoseGold.get(), 1));
        GuiGraphics saved = Ui.render(60, 120);
        assertTrue(saved.hasText("Saved!"));
        assertTrue(saved.hasText("1/1 active - Blacklist"));
        // The frame is also written as a PNG under target for checking by eye.
        saved.writePng(Path.of("target/filter-screen.png"));
    }

    @Test
    void clickRemovesAnEntryAndEscapeAsksBeforeDiscarding() {
        TestWorld world = new TestWorld("seared", ModBlocks.SEARED_MELTING_FILTER.get());
        // The entry is put straight into the capability before the screen opens, so the screen
        // shows what is already saved.
        world.filter().getMelting().addEntry(0, FilterConfig.FilterEntry.item(new ItemStack(Items.f_42416_)));
        Ui.openFilter(world);
        // the first entry slot of page 1 on the melting tab
        assertEquals(1, Ui.render(0, 0).getItems().stream().filter(i -> i.x() == 131 && i.y() == 58).count());
        // (139, 66) is 8 pixels right of and below the slot corner (131, 58), the middle of a 16
        // pixel item.
        Ui.click(139, 66);
        assertEquals(0, Ui.render(0, 0).getItems().stream().filter(i -> i.x() == 131 && i.y() == 58).count());

        // Key 256 is the Escape press the test name refers to; with an unsaved removal it raises
        // the confirm dialog instead of leaving.
        Ui.MC.keyboardHandler.press(256, 0, 0);
        assertTrue(Ui.render(0, 0).hasText("Save your changes before leaving?"));
        Ui.clickText("Discard");
        assertTrue(Ui.smelteryOpen());
        // After Discard the saved page still holds its one entry, so the removal never reached the
        // controller.
        assertEquals(1, world.filter().getMelting().getPage(0).size());
    }

    @Test
    void foundryHasNoAlloyTabAndAnUnmeltableItemIsRefused() {
        TestWorld world = new TestWorld("scorched", ModBlocks.SCORCHED_MELTING_FILTER.get());
        Ui.openFilter(world);
        Ui.click(Ui.ALLOY_TAB);
        GuiGraphics tab = Ui.render(Ui.ALLOY_TAB[0], Ui.ALLOY_TAB[1]);
        assertTrue(tab.hasText("Block all"));
        assertTrue(tab.hasText("A foundry does not alloy"));

        assertFalse(Ui.render(0, 0).hasText("This item cannot melt"));
        Ui.carry(new ItemStack(Items.f_42398_));
        assertTrue(Ui.render(0, 0).hasText("This item cannot melt"));
    }
}
