package com.ralmefen.client;

import com.ralmefen.TestWorld;
import com.ralmefen.client.screen.FilterScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.smeltery.client.screen.HeatingStructureScreen;
import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

/**
 * The client steps of the tests, in the host's 427x240 GUI. First touched after Host.start() (a TestWorld),
 * so that the screen mixins are in place when HeatingStructureScreen loads.
 */
public final class Ui {
    public static final Minecraft MC = Minecraft.m_91087_();
    /** Filter screen spots: its panel's corner is at (103, 13). */
    static final int[] ALLOY_TAB = {150, 5};
    static final int[] CONDITION = {303, 27};
    static final int[] RECORD = {283, 27};
    static final int[] SAVE = {253, 27};

    private Ui() {
    }

    /** Opens the smeltery screen of the world's controller, as the server's menu would. */
    static void openSmeltery(TestWorld world) {
        HeatingStructureContainerMenu menu = smelteryMenu(world);
        MC.m_91152_(new HeatingStructureScreen(menu, MC.f_91074_.m_150109_(), Component.m_237113_("Smeltery")));
    }

    /** Opens the filter screen straight away, as the smeltery screen's filter button opens it. */
    public static void openFilterScreen(TestWorld world) {
        HeatingStructureContainerMenu menu = smelteryMenu(world);
        MC.m_91152_(new FilterScreen(menu, MC.f_91074_.m_150109_(), Component.m_237113_("Smeltery")));
    }

    private static HeatingStructureContainerMenu smelteryMenu(TestWorld world) {
        LocalPlayer player = MC.f_91074_;
        HeatingStructureContainerMenu menu = new HeatingStructureContainerMenu(1, player.m_150109_(), world.controller);
        // The menu is kept on the player as well as given to the screen.
        player.f_36096_ = menu;
        return menu;
    }

    public static boolean dialogOpen() {
        // Throws ClassCastException when the current screen is not a FilterScreen.
        return ((FilterScreen) MC.screen).isDialogOpen();
    }

    static boolean smelteryOpen() {
        return MC.screen instanceof HeatingStructureScreen;
    }

    /** The smeltery screen, its first tick, then a click on the filter button. */
    static void openFilter(TestWorld world) {
        openSmeltery(world);
        MC.tick();
        click(250, 65);
    }

    /** A frame with the mouse at (x, y), then a left click there. */
    static void click(int x, int y) {
        // A frame is drawn first so the hover position is (x, y) before the press.
        render(x, y);
        MC.mouseHandler.press(x, y, 0);
        MC.mouseHandler.release(x, y, 0);
    }

    static void click(int[] spot) {
        click(spot[0], spot[1]);
    }

    static GuiGraphics render(int x, int y) {
        return MC.renderScreen(x, y);
    }

    /** Clicks the first drawn text that equals the label. */
    public static void clickText(String label) {
        GuiGraphics.DrawnText text = render(0, 0).getTexts().stream().filter(t -> t.text().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no text " + label));
        // The +2 lands just inside the text's top-left corner. Text drawn at (120, 40) is clicked
        // at (122, 42).
        click(text.x() + 2, text.y() + 2);
    }

    /** Clicks the first drawn icon of the item (a tab). */
    public static void clickIcon(Item item) {
        GuiGraphics.DrawnItem icon = render(0, 0).getItems().stream().filter(d -> d.stack().m_41720_() == item)
                .findFirst().orElseThrow(() -> new AssertionError("no " + item + " drawn"));
        // +8 is the middle of a 16 px item icon.
        click(icon.x() + 8, icon.y() + 8);
    }

    /** True when the screen shows the text at some point of one 400 ms blink cycle after a first frame. */
    public static boolean shows(String text) throws InterruptedException {
        // end stays 0 until the first missing frame. The wait then lasts up to 450 ms, a bit more
        // than one 400 ms blink, polling every 20 ms.
        long end = 0;
        while (!render(0, 0).hasText(text)) {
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

    /** Puts the stack into hotbar slot 0 and picks it up from the filter screen's inventory. */
    static void carry(ItemStack stack) {
        MC.f_91074_.m_150109_().m_6836_(0, stack);
        // (140, 210) is hotbar slot 0 on the filter screen. On the smeltery screen the same slot
        // is at (140, 186).
        click(140, 210);
    }
}
