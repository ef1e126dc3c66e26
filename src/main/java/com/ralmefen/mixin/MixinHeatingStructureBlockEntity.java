package com.ralmefen.mixin;

import com.ralmefen.logic.FilterLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/**
 * Drives the filter scan for the furnace. The scan itself lives in {@link FilterLogic} —
 * this Mixin is a thin caller:
 *
 * <ul>
 *   <li>{@code serverTick} @Inject HEAD: scans on the first tick and then every 10 ticks.</li>
 *   <li>{@code checkStructure} @Inject TAIL: scans right after the structure has been checked.</li>
 * </ul>
 */
@Mixin(HeatingStructureBlockEntity.class)
public class MixinHeatingStructureBlockEntity {

    /** Ticks between scans. */
    private static final int SCAN_INTERVAL = 10;

    @Unique
    private int ralmefen$scanCounter = 0;

    @Inject(method = "serverTick", at = @At("HEAD"))
    private void ralmefen$scanFilters(Level level, BlockPos pos, BlockState state, CallbackInfo ci) {
        // Returns before the counter moves, so such ticks do not count toward the interval.
        if (level.f_46443_) {
            return;
        }
        // The counter starts at 0, so the first tick scans. After that, scans run when the counter
        // reaches 10, 20, 30, and so on.
        boolean firstTick = ralmefen$scanCounter == 0;
        ralmefen$scanCounter++;
        // Scans when the count is a multiple of SCAN_INTERVAL or on the first tick.
        if (ralmefen$scanCounter % SCAN_INTERVAL != 0 && !firstTick) {
            return;
        }
        FilterLogic.scanAndCache((HeatingStructureBlockEntity) (Object) this, level);
    }

    /**
     * Rescan on the server right after the structure has been checked.
     */
    @Inject(method = "checkStructure", at = @At("TAIL"))
    private void ralmefen$scanAfterStructureCheck(CallbackInfo ci) {
        HeatingStructureBlockEntity self = (HeatingStructureBlockEntity) (Object) this;
        // The level can be null here, so it is checked before use.
        if (self.m_58904_() != null && !self.m_58904_().f_46443_) {
            FilterLogic.scanAndCache(self, self.m_58904_());
        }
    }
}
