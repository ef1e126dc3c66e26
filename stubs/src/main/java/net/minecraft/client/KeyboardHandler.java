// Stand-in for Minecraft 1.20.1 net.minecraft.client.KeyboardHandler: hands key presses to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Stand-in: a key pressed (GLFW key code, e.g. 256 = Escape, 69 = E). */
    public boolean press(int keyCode, int scanCode, int modifiers) {
        // Only the open screen gets the key; Minecraft's handler also acts on global keys such as
        // F11 before that.
        Screen screen = minecraft.screen;
        return screen != null && screen.m_7933_(keyCode, scanCode, modifiers);
    }
}
