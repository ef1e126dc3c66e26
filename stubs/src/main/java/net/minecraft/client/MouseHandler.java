// Stand-in for Minecraft 1.20.1 net.minecraft.client.MouseHandler: hands mouse presses, releases, moves (drags) and scrolls to the open screen.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Stand-in: a button pressed at GUI coordinates (x, y). */
    public boolean press(double x, double y, int button) {
        move(x, y);
        activeButton = button;
        Screen screen = minecraft.screen;
        return screen != null && screen.m_6375_(x, y, button);
    }

    /** Stand-in: a button released at GUI coordinates (x, y). */
    public boolean release(double x, double y, int button) {
        move(x, y);
        if (activeButton == button) {
            activeButton = -1;
        }
        Screen screen = minecraft.screen;
        return screen != null && screen.m_6348_(x, y, button);
    }

    /** Stand-in: the cursor moved to (x, y); with a button held the screen gets a drag. */
    public void move(double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        xpos = x;
        ypos = y;
        Screen screen = minecraft.screen;
        if (activeButton != -1 && screen != null && (dx != 0 || dy != 0)) {
            screen.m_7979_(x, y, activeButton, dx, dy);
        }
    }

    /** Stand-in: the wheel turned by delta (positive = up) at (x, y). */
    public boolean scroll(double x, double y, double delta) {
        move(x, y);
        // The wheel delta reaches the screen unchanged; Minecraft first scales it by the wheel
        // sensitivity option.
        Screen screen = minecraft.screen;
        return screen != null && screen.m_6050_(x, y, delta);
    }
}
