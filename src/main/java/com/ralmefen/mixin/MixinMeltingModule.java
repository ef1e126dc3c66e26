/*
 * Stops a melting slot's item from heating while the furnace's melting filter blocks it.
 * canHeatItem and heatItem both consult the same check at their head. The owning block must be a
 * heating structure whose filter capability has melting active. BLOCK_ALL then blocks every
 * non-empty stack, and any other mode asks FilterConfig.isBlocked with the active pages and the
 * output of the module's last matched recipe.
 */
package com.ralmefen.mixin;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.mantle.block.entity.MantleBlockEntity;
import slimeknights.tconstruct.library.recipe.melting.IMeltingContainer;
import slimeknights.tconstruct.library.recipe.melting.IMeltingRecipe;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModule;

/**
 * Stops items blocked by the furnace's melting filter from heating, by cancelling
 * {@code canHeatItem} and {@code heatItem}.
 */
@Mixin(MeltingModule.class)
public class MixinMeltingModule {

    /**
     * Shadowed state of the patched module: the owning block entity, the slot's stack and the
     * recipe it last matched.
     */
    @Shadow @Final private MantleBlockEntity parent;
    @Shadow private ItemStack stack;
    @Shadow private IMeltingRecipe lastRecipe;

    /** Reports the item as not heatable while the filter blocks it. */
    @Inject(method = "canHeatItem", at = @At("HEAD"), cancellable = true)
    private void ralmefen$filterCanHeat(int temperature, CallbackInfoReturnable<Boolean> cir) {
        // Items that are not blocked fall through to the original temperature check.
        if (ralmefen$isBlocked()) {
            cir.setReturnValue(false);
        }
    }

    /** Skips heating while the filter blocks the item. */
    @Inject(method = "heatItem", at = @At("HEAD"), cancellable = true)
    private void ralmefen$filterHeat(int temperature, int rate, CallbackInfo ci) {
        // Cancelling at the head leaves the item's heat unchanged for this call.
        if (ralmefen$isBlocked()) {
            ci.cancel();
        }
    }

    @Unique
    private boolean ralmefen$isBlocked() {
        // Modules owned by anything other than a heating structure are never filtered.
        if (!(this.parent instanceof HeatingStructureBlockEntity be)) {
            return false;
        }
        // Empty slots are never reported as blocked.
        if (this.stack.m_41619_()) {
            return false;
        }
        IFurnaceFilterData data = be.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
        // A missing capability or an inactive melting filter lets every item heat.
        if (data == null || !data.getMeltingActive()) {
            return false;
        }
        FilterConfig config = data.getMelting();
        // BLOCK_ALL needs no output lookup.
        if (config.getMode() == FilterConfig.FilterMode.BLOCK_ALL) {
            return true;
        }
        // The output passed here is FluidStack.EMPTY when no recipe has matched yet.
        return config.isBlocked(stack, data.getMeltingActivePages(), ralmefen$resolvedOutput());
    }

    /** Output of the last matched melting recipe, or empty if there is none. */
    @Unique
    private FluidStack ralmefen$resolvedOutput() {
        if (lastRecipe == null) {
            return FluidStack.EMPTY;
        }
        // The module itself serves as the recipe's melting container.
        FluidStack output = lastRecipe.getOutput((IMeltingContainer) this);
        return output.isEmpty() ? FluidStack.EMPTY : output;
    }
}
