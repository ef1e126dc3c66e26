package com.ralmefen.mixin;

import com.ralmefen.client.screen.FilterScreen;
import com.ralmefen.network.FilterConfigRequestPacket;
import com.ralmefen.network.FilterNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.smeltery.client.screen.HeatingStructureScreen;
import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

/**
 * Patches on TSC's {@code HeatingStructureScreen}:
 *
 * <ul>
 *   <li>@Inject on {@code containerTick} HEAD: on the screen's first tick, send a
 *       {@link FilterConfigRequestPacket} for this furnace.</li>
 *   <li>@Inject on {@code renderLabels} TAIL, draws the filter button.</li>
 *   <li>@Inject on {@code mouseClicked} HEAD, intercepts clicks on the filter button
 *       area and opens the {@link FilterScreen}.</li>
 *   <li>@Inject on {@code renderTooltip} TAIL, draws a hover text near the cursor when
 *       the cursor sits over the button.</li>
 * </ul>
 */
@Mixin(HeatingStructureScreen.class)
public class MixinHeatingStructureScreen {

    private static final ResourceLocation FILTER_BUTTON =
            ResourceLocation.m_135820_("tinkers_strainer:textures/gui/filter_button.png");

    // Button position and size, relative to the screen corner.
    private static final int BTN_X = 123;
    /**
     * Hit tests use half-open ranges: x 123–142 and y 26–43, relative to the corner.
     */
    private static final int BTN_Y = 26;
    private static final int BTN_W = 20;
    private static final int BTN_H = 18;

    /** Has the screen sent its initial {@link FilterConfigRequestPacket} yet? */
    @Unique
    private boolean ralmefen$requestedSync = false;

    /**
     * On the screen's first {@code containerTick}, ask the server for this furnace's filter config.
     */
    @Inject(method = "containerTick", at = @At("HEAD"))
    private void ralmefen$requestSync(CallbackInfo ci) {
        if (ralmefen$requestedSync) {
            return;
        }
        // Set before the checks, so if no menu or tile is available on the first tick, this screen
        // instance never sends a request.
        ralmefen$requestedSync = true;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof HeatingStructureContainerMenu menu) {
            BlockPos pos = menu.getTile() != null ? menu.getTile().m_58899_() : null;
            if (pos != null) {
                FilterNetwork.CHANNEL.sendToServer(new FilterConfigRequestPacket(pos));
            }
        }
    }

    @Unique
    private boolean ralmefen$hovered(int mouseX, int mouseY) {
        // The right and bottom edges are exclusive, so the hit area is exactly BTN_W × BTN_H.
        return mouseX >= BTN_X && mouseX < BTN_X + BTN_W
                && mouseY >= BTN_Y && mouseY < BTN_Y + BTN_H;
    }

    @Unique
    private int ralmefen$cornerX() {
        // The cast needs this screen to also implement MultiModuleScreenAccessor; otherwise it
        // throws.
        return ((MultiModuleScreenAccessor) this).ralmefen$getCornerX();
    }

    @Unique
    private int ralmefen$cornerY() {
        return ((MultiModuleScreenAccessor) this).ralmefen$getCornerY();
    }

    /** Draws the button: u=0 normal, u=20 hover. */
    @Inject(method = "renderLabels", at = @At("TAIL"))
    private void ralmefen$drawButton(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo ci) {
        // The button is drawn at BTN_X/BTN_Y without adding the corner, while the mouse has the
        // corner subtracted. Both must keep the same origin.
        int relX = mouseX - ralmefen$cornerX();
        int relY = mouseY - ralmefen$cornerY();
        boolean hovered = ralmefen$hovered(relX, relY);
        // The texture holds both 20×18 states side by side (40×18).
        graphics.m_280163_(FILTER_BUTTON, BTN_X, BTN_Y, hovered ? BTN_W : 0, 0, BTN_W, BTN_H, BTN_W * 2, BTN_H);
    }

    @Inject(method = "renderTooltip", at = @At("TAIL"))
    private void ralmefen$tooltip(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo ci) {
        int relX = mouseX - ralmefen$cornerX();
        int relY = mouseY - ralmefen$cornerY();
        if (ralmefen$hovered(relX, relY)) {
            graphics.m_280557_(Minecraft.m_91087_().f_91062_,
                    Component.m_237115_("gui.tinkers_strainer.open_filters"),
                    mouseX, mouseY);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void ralmefen$onClick(double mouseX, double mouseY, int button,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Only button 0 opens the panel. Other buttons reach the screen unchanged.
        if (button != 0) {
            return;
        }
        // The casts truncate fractional mouse positions before the hit test.
        int relX = (int) mouseX - ralmefen$cornerX();
        int relY = (int) mouseY - ralmefen$cornerY();
        if (!ralmefen$hovered(relX, relY)) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Returns without consuming the click, so the screen handles it normally.
        if (mc.f_91074_ == null || !(mc.f_91074_.f_36096_ instanceof HeatingStructureContainerMenu menu)
                || menu.getTile() == null) {
            return;
        }
        // The furnace block's description id is passed on to the filter screen.
        String descriptionId = menu.getTile().m_58900_().m_60734_().m_49954_();
        mc.m_91152_(new FilterScreen(menu, mc.f_91074_.m_150109_(), Component.m_237115_(descriptionId)));
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        // Cancelling with true stops the original mouseClicked from also handling this click.
        cir.setReturnValue(true);
    }
}
