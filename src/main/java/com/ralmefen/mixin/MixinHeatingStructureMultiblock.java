/*
 * Adds an outward-facing rule to the heating structure's wall check for three filter blocks. On
 * wall positions, and only while StructureBoundsCache holds both corners, the filter's front
 * neighbour must lie outside the cached bounds on X or Z and its back neighbour inside them on
 * both axes. Otherwise isValidBlock is forced to return false. Other blocks and sides, and missing
 * bounds, leave the original check to run.
 */
package com.ralmefen.mixin;

import com.ralmefen.block.FilterBlock;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.logic.StructureBoundsCache;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.smeltery.block.entity.multiblock.HeatingStructureMultiblock;
import slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockCuboid;

/**
 * Constrains a filter in the structure wall to face outward: the block in front of it must lie
 * outside the structure bounds and the block behind it inside them, otherwise the wall block is
 * rejected.
 *
 * <p>Only acts when {@link StructureBoundsCache} has bounds; otherwise the normal check runs
 * unchanged.
 */
@Mixin(HeatingStructureMultiblock.class)
public abstract class MixinHeatingStructureMultiblock {

    /**
     * Injected at the head so a failing filter returns false before the original check runs;
     * passing filters fall through to it.
     */
    @Inject(method = "isValidBlock(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lslimeknights/tconstruct/smeltery/block/entity/multiblock/MultiblockCuboid$CuboidSide;Z)Z",
            at = @At("HEAD"), cancellable = true)
    private void ralmefen$checkFilterFacing(Level level, BlockPos pos, MultiblockCuboid.CuboidSide side,
                                                 boolean blockBelowLocked,
                                                 CallbackInfoReturnable<Boolean> cir) {
        // Non-wall sides and an unset bounds cache are left to the original logic.
        if (side != MultiblockCuboid.CuboidSide.WALL || StructureBoundsCache.min == null || StructureBoundsCache.max == null) {
            return;
        }
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof FilterBlock filter)) {
            return;
        }
        // Only these filter blocks are constrained.
        if (filter != ModBlocks.SEARED_ALLOY_FILTER.get()
                && filter != ModBlocks.SEARED_MELTING_FILTER.get()
                && filter != ModBlocks.SCORCHED_MELTING_FILTER.get()) {
            return;
        }

        Direction facing = state.m_61143_(FilterBlock.FACING);
        BlockPos min = StructureBoundsCache.min;
        BlockPos max = StructureBoundsCache.max;

        BlockPos front = pos.m_121945_(facing);
        // Only X and Z are compared; height is ignored, so the test is on the horizontal
        // footprint.
        boolean frontOutside = front.m_123341_() < min.m_123341_() || front.m_123341_() > max.m_123341_()
                || front.m_123343_() < min.m_123343_() || front.m_123343_() > max.m_123343_();
        BlockPos back = pos.m_121945_(facing.m_122424_());
        boolean backInside = back.m_123341_() >= min.m_123341_() && back.m_123341_() <= max.m_123341_()
                && back.m_123343_() >= min.m_123343_() && back.m_123343_() <= max.m_123343_();

        // Example with bounds x 0..4: a filter at x = 0 facing west has front x = -1 (outside) and
        // back x = 1 (inside) and passes; facing east its front x = 1 is inside, so it is
        // rejected. A filter facing up or down keeps its X and Z, so front outside and back inside
        // cannot both hold and it is always rejected.
        if (!frontOutside || !backInside) {
            cir.setReturnValue(false);
        }
    }
}
