package com.ralmefen.network;

import com.ralmefen.TestWorld;
import com.ralmefen.client.screen.FilterScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

/**
 * The client's filter screen for the network tests: opened as the smeltery screen's filter button opens it, clicked
 * where it draws things. Touch it only after Host.start() (FilterScreen loads the Tinkers screen the mixins patch).
 */
final class Screens {
    private static final Minecraft MC = Minecraft.m_91087_();

    private Screens() {
    }

    /** Opens the filter screen of the world's controller on the client (its panel asks for the settings). */
    static void open(TestWorld w) {
        LocalPlayer player = MC.f_91074_;
        HeatingStructureContainerMenu menu = new HeatingStructureContainerMenu(1, player.m_150109_(), w.controller);
        player.f_36096_ = menu;
        MC.m_91152_(new FilterScreen(menu, player.m_150109_(), Component.m_237113_("Smeltery")));
    }

    static boolean dialogOpen() {
        return ((FilterScreen) MC.screen).isDialogOpen();
    }

    /** Clicks the first drawn text that reads exactly {@code label}. */
    static void click(String label) {
        GuiGraphics.DrawnText t = MC.renderScreen(0, 0).getTexts().stream().filter(d -> d.text().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no \"" + label + "\" drawn"));
        press(t.x() + 2, t.y() + 2);
    }

    /** Clicks the first drawn icon of the item (a tab). */
    static void clickIcon(Item item) {
        GuiGraphics.DrawnItem i = MC.renderScreen(0, 0).getItems().stream().filter(d -> d.stack().m_41720_() == item)
                .findFirst().orElseThrow(() -> new AssertionError("no " + item + " drawn"));
        press(i.x() + 8, i.y() + 8);
    }

    private static void press(int x, int y) {
        MC.mouseHandler.press(x, y, 0);
        MC.mouseHandler.release(x, y, 0);
    }

    /** True when the screen shows the text at some point of one 400 ms blink cycle after a first frame. */
    static boolean shows(String text) throws InterruptedException {
        long end = 0;
        while (!MC.renderScreen(0, 0).hasText(text)) {
            long now = System.currentTimeMillis();
            if (end == 0) {
                end = now + 450;
            } else if (now > end) {
                return false;
            }
            Thread.sleep(20);
        }
        return true;
    }
}
