// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen: a GUI screen with title, size, font and input handlers.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft minecraft;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public Component getTitle() {
        return f_96539_;
    }

    /** Called by Minecraft.setScreen: remembers the client, sizes the screen and runs init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.m_7856_();
    }

    protected void m_7856_() {
    }

    public void tick() {
    }

    public void m_7861_() {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** The dimmed backdrop behind a screen opened over the level. */
    public void m_280273_(GuiGraphics graphics) {
        // Always a flat fill here; Minecraft draws a gradient over a level and a dirt backdrop
        // when there is none.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0101010);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** Escape (256) closes the screen when it allows it. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && this.shouldCloseOnEsc()) {
            this.onClose();
            return true;
        }
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        this.minecraft.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }
}
