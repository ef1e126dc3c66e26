// Stand-in for Mantle 1.20.1 slimeknights.mantle.client.screen.MultiModuleScreen: a container screen whose main area sits at cornerX/cornerY.
package slimeknights.mantle.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class MultiModuleScreen<CONTAINER extends AbstractContainerMenu> extends AbstractContainerScreen<CONTAINER> {
    /** Top-left corner of the main area, in screen coordinates. */
    protected int cornerX;
    protected int cornerY;

    public MultiModuleScreen(CONTAINER container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.cornerX = this.leftPos;
        this.cornerY = this.topPos;
    }

    /** Backdrop, the container screen, then the tooltips. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTicks);
        this.m_280072_(graphics, mouseX, mouseY);
    }
}
