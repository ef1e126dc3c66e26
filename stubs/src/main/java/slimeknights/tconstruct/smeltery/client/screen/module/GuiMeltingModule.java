// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.client.screen.module.GuiMeltingModule: draws the heat bars of the melting slots and their tooltips.
package slimeknights.tconstruct.smeltery.client.screen.module;

import java.util.function.IntSupplier;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;

import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModule;
import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModuleInventory;

public class GuiMeltingModule {
    /** Size of one heat bar; a bar stands 4 px left of its slot. */
    public record ProgressBars(int width, int height) {
    }

    private static final int COLOR_FRAME = 0xFF373737;
    private static final int COLOR_HEATING = 0xFFE8551A;
    private static final int COLOR_COLD = 0xFF4A6CD4;
    private static final int COLOR_NO_SPACE = 0xFFB00000;

    private final AbstractContainerScreen<?> screen;
    private final MeltingModuleInventory inventory;
    private final IntSupplier temperature;
    private final int indexOffset;
    private final Predicate<Slot> slotPredicate;
    private final ProgressBars progressBars;

    /**
     * @param indexOffset   menu index of the slot of melting slot 0
     * @param slotPredicate which of those slots are shown now
     */
    public GuiMeltingModule(AbstractContainerScreen<?> screen, MeltingModuleInventory inventory, IntSupplier temperature,
            int indexOffset, Predicate<Slot> slotPredicate, ProgressBars progressBars) {
        this.screen = screen;
        this.inventory = inventory;
        this.temperature = temperature;
        this.indexOffset = indexOffset;
        this.slotPredicate = slotPredicate;
        this.progressBars = progressBars;
    }

    /** Draws each shown slot's heat bar; called with the pose at the screen corner. */
    public void drawHeatBars(GuiGraphics graphics) {
        int temp = temperature.getAsInt();
        for (int i = 0; i < inventory.getSlots(); i++) {
            Slot slot = screen.m_6262_().f_38839_.get(indexOffset + i);
            MeltingModule module = inventory.getModule(i);
            if (slot.m_6657_() && slotPredicate.test(slot) && module != null && module.getRequiredTime() > 0) {
                int x = slot.f_40220_ - 4;
                int y = slot.f_40221_;
                int w = progressBars.width();
                int h = progressBars.height();
                graphics.m_280509_(x, y, x + w, y + h, COLOR_FRAME);
                int filled;
                int color;
                if (module.getCurrentTime() < 0) {
                    filled = h;
                    color = COLOR_NO_SPACE;
                } else if (temp < module.getRequiredTemp()) {
                    filled = h;
                    color = COLOR_COLD;
                } else {
                    filled = Math.min(h, module.getCurrentTime() * h / module.getRequiredTime());
                    color = COLOR_HEATING;
                }
                graphics.m_280509_(x, y + h - filled, x + w, y + h, color);
            }
        }
    }

    /** Tooltip of the heat bar under the mouse (screen coordinates). */
    public void drawHeatTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        int rx = mouseX - screen.getGuiLeft();
        int ry = mouseY - screen.getGuiTop();
        int temp = temperature.getAsInt();
        boolean shown = false;
        for (int i = 0; i < inventory.getSlots() && !shown; i++) {
            Slot slot = screen.m_6262_().f_38839_.get(indexOffset + i);
            MeltingModule module = inventory.getModule(i);
            if (!slot.m_6657_() || !slotPredicate.test(slot) || module == null || module.getRequiredTime() <= 0) {
                continue;
            }
            int bx = slot.f_40220_ - 5;
            int by = slot.f_40221_ - 1;
            if (rx >= bx && rx < bx + progressBars.width() + 1 && ry >= by && ry < by + progressBars.height() + 2) {
                // These messages are fixed English strings, where Tinkers' Construct uses
                // translated texts for the heat bar tooltips.
                Component text;
                if (module.getCurrentTime() < 0) {
                    text = Component.m_237113_("No space in the tank");
                } else if (temp < module.getRequiredTemp()) {
                    text = Component.m_237113_("Too cold: needs " + module.getRequiredTemp() + "\u00b0C");
                } else {
                    text = Component.m_237113_("Melting: " + module.getCurrentTime() * 100 / module.getRequiredTime() + "%");
                }
                graphics.m_280557_(Minecraft.m_91087_().f_91062_, text, mouseX, mouseY);
                shown = true;
            }
        }
    }
}
