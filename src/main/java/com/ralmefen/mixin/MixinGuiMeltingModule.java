/*
 * Greys out the heat bars of melting slots whose item the furnace filter blocks, and shows a
 * blocked tooltip over them. Both hooks run after the screen's own drawing, take the furnace
 * position from the open menu, walk the module's slots through indexOffset and skip slots failing
 * either slot check. Blocking is decided by FilterPanel.isMeltingBlocked from the position, the
 * stack and the stack's melting output. That output is looked up in the client's melting recipes
 * and cached per item in a static map shared by every instance.
 */
package com.ralmefen.mixin;

import com.ralmefen.client.screen.FilterPanel;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.melting.IMeltingRecipe;
import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModule;
import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModuleInventory;
import slimeknights.tconstruct.smeltery.client.screen.module.GuiMeltingModule;
import slimeknights.tconstruct.smeltery.menu.HeatingStructureContainerMenu;

/**
 * Paints a gray heat bar over melting slots whose item is blocked by the furnace's filter,
 * and shows a blocked-by-filter tooltip when hovering it.
 */
@Mixin(GuiMeltingModule.class)
public class MixinGuiMeltingModule {

    /**
     * Shadowed state of the patched module; indexOffset maps slot i of the melting inventory to
     * menu slot indexOffset + i.
     */
    @Shadow @Final private AbstractContainerScreen<?> screen;
    @Shadow @Final private MeltingModuleInventory inventory;
    @Shadow @Final private int indexOffset;
    @Shadow @Final private Predicate<Slot> slotPredicate;
    @Shadow @Final private GuiMeltingModule.ProgressBars progressBars;

    /** Output-fluid cache keyed by input {@link Item}; cleared whenever the client level changes. */
    @Unique private static Level ralmefen$cacheLevel;
    /**
     * Optional.empty is stored for items without a usable output so the lookup is not repeated; a
     * missing key means not yet computed.
     */
    @Unique private static final Map<Item, Optional<FluidStack>> ralmefen$outputCache = new HashMap<>();

    @Inject(method = "drawHeatBars", at = @At("TAIL"))
    private void ralmefen$grayBlockedBars(GuiGraphics graphics, CallbackInfo ci) {
        // A null position, when the menu is not a heating structure menu or has no tile, turns
        // both hooks into no-ops.
        BlockPos pos = ralmefen$furnacePos();
        if (pos == null) {
            return;
        }
        for (int i = 0; i < this.inventory.getSlots(); i++) {
            Slot slot = this.screen.m_6262_().f_38839_.get(this.indexOffset + i);
            if (!slot.m_6657_() || !this.slotPredicate.test(slot)) {
                continue;
            }
            if (FilterPanel.isMeltingBlocked(pos, slot.m_7993_(), ralmefen$resolvedOutput(i, slot.m_7993_()))) {
                // The heat bar sits at (slot.x - 4, slot.y); fill it grey.
                int x = slot.f_40220_ - 4;
                int y = slot.f_40221_;
                int w = this.progressBars.width();
                int h = this.progressBars.height();
                // The first rectangle covers the whole bar and the second is inset one pixel on
                // every side, leaving a one-pixel border.
                graphics.m_280509_(x, y, x + w, y + h, 0xFF707070);
                // The inset needs room: with w = 3 the inner rectangle spans x+1 to x+2, while
                // with w = 2 it would be empty, so it is skipped.
                if (w > 2 && h > 2) {
                    graphics.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF9A9A9A);
                }
            }
        }
    }

    @Inject(method = "drawHeatTooltips", at = @At("TAIL"))
    private void ralmefen$blockedTooltip(GuiGraphics graphics, int mouseX, int mouseY, CallbackInfo ci) {
        BlockPos pos = ralmefen$furnacePos();
        if (pos == null) {
            return;
        }
        // Mouse coordinates are made relative to the screen's left and top so they compare
        // directly with slot coordinates.
        int rx = mouseX - this.screen.getGuiLeft();
        int ry = mouseY - this.screen.getGuiTop();
        for (int i = 0; i < this.inventory.getSlots(); i++) {
            Slot slot = this.screen.m_6262_().f_38839_.get(this.indexOffset + i);
            if (!slot.m_6657_() || !this.slotPredicate.test(slot)) {
                continue;
            }
            if (!FilterPanel.isMeltingBlocked(pos, slot.m_7993_(), ralmefen$resolvedOutput(i, slot.m_7993_()))) {
                continue;
            }
            // The hover area extends one pixel left of the drawn bar and one pixel above and below
            // it: for a bar from slot.x-4 of width w it spans slot.x-5 up to slot.x-5+w+1 =
            // slot.x-4+w, exclusive.
            int bx = slot.f_40220_ - 5;
            int by = slot.f_40221_ - 1;
            int bw = this.progressBars.width() + 1;
            int bh = this.progressBars.height() + 2;
            if (rx >= bx && rx < bx + bw && ry >= by && ry < by + bh) {
                graphics.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237115_("gui.tinkers_strainer.blocked_by_filter"), mouseX, mouseY);
                // Stops at the first blocked bar under the cursor so at most one tooltip is drawn.
                return;
            }
        }
    }

    @Unique
    private BlockPos ralmefen$furnacePos() {
        if (this.screen.m_6262_() instanceof HeatingStructureContainerMenu menu && menu.getTile() != null) {
            return menu.getTile().m_58899_();
        }
        return null;
    }

    /** Client recipe lookup for the stack's output fluid; cached per input item without data while the level is stable. */
    @Unique
    private FluidStack ralmefen$resolvedOutput(int slotIndex, ItemStack stack) {
        // Without a client level or with an empty stack there is nothing to look up.
        Level level = Minecraft.m_91087_().f_91073_;
        if (level == null || stack.m_41619_()) {
            return FluidStack.EMPTY;
        }
        // Compared by identity; a new level instance clears every entry so results from an earlier
        // level are not reused.
        if (ralmefen$cacheLevel != level) {
            ralmefen$cacheLevel = level;
            ralmefen$outputCache.clear();
        }
        // Stacks carrying data are looked up on each call and never stored, since the cache key is
        // the item alone.
        if (stack.m_41782_()) {
            return ralmefen$computeOutput(slotIndex, level).orElse(FluidStack.EMPTY);
        }
        Item item = stack.m_41720_();
        Optional<FluidStack> cached = ralmefen$outputCache.get(item);
        // Only a null lookup triggers computation; a cached empty Optional is returned as is.
        if (cached == null) {
            cached = ralmefen$computeOutput(slotIndex, level);
            ralmefen$outputCache.put(item, cached);
        }
        return cached.orElse(FluidStack.EMPTY);
    }

    @Unique
    private Optional<FluidStack> ralmefen$computeOutput(int slotIndex, Level level) {
        // The recipe is matched against the slot's MeltingModule as container, not against the
        // stack passed to the caller.
        MeltingModule module = this.inventory.getModule(slotIndex);
        if (module == null) {
            return Optional.empty();
        }
        Optional<? extends IMeltingRecipe> recipe = level.m_7465_().m_44015_(TinkerRecipeTypes.MELTING.get(), module, level);
        if (recipe.isEmpty()) {
            return Optional.empty();
        }
        FluidStack output = recipe.get().getOutput(module);
        // An empty output becomes Optional.empty, so callers get FluidStack.EMPTY for it.
        return output.isEmpty() ? Optional.empty() : Optional.of(output);
    }
}
