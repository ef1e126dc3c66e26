// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.client.screen.HeatingStructureScreen: the smeltery/foundry screen (tank, melting slots with heat bars, player inventory).
package slimeknights.tconstruct.smeltery.client.screen;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidStack;

import com.mojang.blaze3d.systems.RenderSystem;

import slimeknights.mantle.client.screen.MultiModuleScreen;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;
import slimeknights.tconstruct.smeltery.client.screen.module.GuiMeltingModule;
import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

public class HeatingStructureScreen extends MultiModuleScreen<HeatingStructureContainerMenu> {
    // The tank, relative to the corner (right of the melting slots and the filter button).
    private static final int TANK_X = 150;
    private static final int TANK_Y = 16;
    private static final int TANK_W = 18;
    private static final int TANK_H = 56;

    @Nullable
    private final HeatingStructureBlockEntity te;
    @Nullable
    private final GuiMeltingModule melting;

    public HeatingStructureScreen(HeatingStructureContainerMenu container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
        this.te = container.getTile();
        // The menu lists the melting slots first, then the player inventory.
        this.melting = te == null ? null : new GuiMeltingModule(this, te.getMeltingInventory(), te::getTemperature,
                0, this::isSlotShown, new GuiMeltingModule.ProgressBars(3, 16));
    }

    /** A melting slot is shown when it lies inside the window. */
    private boolean isSlotShown(Slot slot) {
        int y = this.cornerY + slot.f_40221_;
        int x = this.cornerX + slot.f_40220_;
        return x - 5 >= 0 && y >= 0 && x + 16 <= this.f_96543_ && y + 16 <= this.f_96544_;
    }

    @Override
    protected void m_181908_() {
        // Nothing moves between frames here: tank and heat bars are read while drawing.
    }

    /**
     * The window is drawn from plain filled rectangles with no fuel gauge, where Tinkers'
     * Construct draws its smeltery texture and a fuel module beside the tank.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.pose().pushPose();
        graphics.pose().translate((float) this.cornerX, (float) this.cornerY, 0.0F);
        // Panel with a bevel.
        graphics.m_280509_(0, 0, this.imageWidth, this.imageHeight, 0xFF000000);
        graphics.m_280509_(1, 1, this.imageWidth - 1, this.imageHeight - 1, 0xFFC6C6C6);
        graphics.m_280509_(1, 1, this.imageWidth - 2, 2, 0xFFFFFFFF);
        graphics.m_280509_(1, 1, 2, this.imageHeight - 2, 0xFFFFFFFF);
        // Slot backgrounds, melting slots included (they may sit left of the panel).
        for (Slot slot : this.menu.f_38839_) {
            int x = slot.f_40220_;
            int y = slot.f_40221_;
            graphics.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF8B8B8B);
            graphics.m_280509_(x - 1, y - 1, x + 17, y, 0xFF373737);
            graphics.m_280509_(x - 1, y - 1, x, y + 17, 0xFF373737);
        }
        drawTank(graphics);
        if (this.melting != null) {
            this.melting.drawHeatBars(graphics);
        }
        graphics.pose().popPose();
    }

    /** The tank's fluids stacked from the bottom, each as high as its share of the capacity. */
    private void drawTank(GuiGraphics graphics) {
        graphics.m_280509_(TANK_X - 1, TANK_Y - 1, TANK_X + TANK_W + 1, TANK_Y + TANK_H + 1, 0xFF373737);
        graphics.m_280509_(TANK_X, TANK_Y, TANK_X + TANK_W, TANK_Y + TANK_H, 0xFF1E1E1E);
        if (te == null) {
            return;
        }
        List<FluidStack> fluids = te.getTank().getFluids();
        int[] heights = fluidHeights(fluids);
        int bottom = TANK_Y + TANK_H;
        for (int i = 0; i < fluids.size(); i++) {
            FluidStack fluid = fluids.get(i);
            int height = heights[i];
            IClientFluidTypeExtensions client = IClientFluidTypeExtensions.of(fluid.getFluid().getFluidType());
            int tint = client.getTintColor(fluid);
            TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                    .apply(client.getStillTexture(fluid));
            RenderSystem.setShaderColor(((tint >> 16) & 0xFF) / 255.0F, ((tint >> 8) & 0xFF) / 255.0F,
                    (tint & 0xFF) / 255.0F, 1.0F);
            graphics.m_280159_(TANK_X, bottom - height, 0, TANK_W, height, sprite);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            bottom -= height;
        }
    }

    /** Height of each fluid's band in the tank: its share of the capacity, at least 1 px. */
    private int[] fluidHeights(List<FluidStack> fluids) {
        int capacity = te.getTank().getRemainingSpace();
        for (FluidStack fluid : fluids) {
            capacity += fluid.getAmount();
        }
        int[] heights = new int[fluids.size()];
        for (int i = 0; i < heights.length && capacity > 0; i++) {
            heights[i] = Math.max(1, fluids.get(i).getAmount() * TANK_H / capacity);
        }
        return heights;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280003_(graphics, mouseX, mouseY);
        if (isOverTank(mouseX, mouseY)) {
            graphics.m_280509_(TANK_X, TANK_Y, TANK_X + TANK_W, TANK_Y + TANK_H, 0x40FFFFFF);
        }
    }

    /**
     * Tooltip texts are fixed English strings in millibuckets, where Tinkers' Construct builds
     * translated fluid tooltips.
     */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        super.m_280072_(graphics, mouseX, mouseY);
        if (te != null && isOverTank(mouseX, mouseY)) {
            // The fluid whose band is under the cursor, or the free space above them.
            List<FluidStack> fluids = te.getTank().getFluids();
            int[] heights = fluidHeights(fluids);
            int bottom = TANK_Y + TANK_H;
            int y = mouseY - this.cornerY;
            Component text = Component.m_237113_("Empty: " + te.getTank().getRemainingSpace() + " mB");
            for (int i = 0; i < fluids.size(); i++) {
                if (y >= bottom - heights[i] && y < bottom) {
                    text = fluids.get(i).getDisplayName().m_6881_().m_130946_(": " + fluids.get(i).getAmount() + " mB");
                }
                bottom -= heights[i];
            }
            graphics.m_280557_(this.f_96547_, text, mouseX, mouseY);
        }
        if (this.melting != null) {
            this.melting.drawHeatTooltips(graphics, mouseX, mouseY);
        }
    }

    private boolean isOverTank(int mouseX, int mouseY) {
        int x = mouseX - this.cornerX;
        int y = mouseY - this.cornerY;
        return x >= TANK_X && x < TANK_X + TANK_W && y >= TANK_Y && y < TANK_Y + TANK_H;
    }

    /**
     * Only passes the click on, so clicking a fluid in the tank does nothing here, while in
     * Tinkers' Construct it moves that fluid to the bottom of the tank.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return super.m_6375_(mouseX, mouseY, button);
    }
}
