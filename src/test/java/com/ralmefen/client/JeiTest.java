/*
 * Checks what JEI sees of the filter screen on the alloy tab: the screen area it reports, a rose
 * gold ingot dropped on the record slot, and the ghost targets after Escape.
 */
package com.ralmefen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralmefen.TestWorld;
import com.ralmefen.block.ModBlocks;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.host.JeiHost;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.host.Host;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.shared.TinkerMaterials;

/** JEI knows the filter screen's area and drops items on its record slot. */
class JeiTest {

    @Test
    void roseGoldDroppedOnTheRecordSlotJoinsTheAlloyList() {
        Host.start();
        TestWorld world = new TestWorld("seared", ModBlocks.SEARED_ALLOY_FILTER.get());
        Ui.openFilter(world);
        Ui.click(Ui.ALLOY_TAB);
        JeiHost jei = JeiHost.start();
        IGuiProperties area = jei.getGuiProperties(Ui.MC.screen);
        // The area starts at the panel corner Ui gives, (103, 13), and spans 220 by 214.
        assertEquals(List.of(103, 13, 220, 214), List.of(area.getGuiLeft(), area.getGuiTop(),
                area.getGuiXSize(), area.getGuiYSize()));

        ItemStack ingot = new ItemStack(TinkerMaterials.roseGoldIngot.get());
        assertTrue(jei.dragAndDrop(Ui.MC.screen, VanillaTypes.ITEM_STACK, ingot, Ui.RECORD[0], Ui.RECORD[1]));
        // the first entry slot of page 1 on the alloy tab
        assertTrue(Ui.render(0, 0).getItems().stream().anyMatch(i -> i.x() == 131 && i.y() == 72
                && i.stack().m_41720_() == ingot.m_41720_()));

        Ui.MC.keyboardHandler.press(256, 0, 0);
        // After Escape JEI is offered no ghost targets for the ingot.
        assertEquals(List.of(), jei.getGhostTargets(Ui.MC.screen, JeiHost.typed(VanillaTypes.ITEM_STACK, ingot), true));
    }
}
