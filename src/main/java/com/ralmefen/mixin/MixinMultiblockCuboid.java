/*
 * Copies the two corner positions passed to each cuboid layer detection into
 * StructureBoundsCache's shared static fields. The copy happens at the start of the call, before
 * any result is computed.
 */
package com.ralmefen.mixin;

import com.ralmefen.logic.StructureBoundsCache;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockCuboid;

@Mixin(MultiblockCuboid.class)
public abstract class MixinMultiblockCuboid {

    @Inject(
            method = "detectLayer(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/BlockPos;Ljava/util/function/Consumer;)Lslimeknights/tconstruct/smeltery/block/entity/multiblock/MultiblockResult;",
            at = @At("HEAD")
    )
    private void ralmefen$captureBounds(Level level, BlockPos from, BlockPos to, Consumer<BlockPos> setter, CallbackInfoReturnable<?> cir) {
        // The fields are static, so each detection overwrites the previous bounds whichever
        // structure they belonged to; readers only ever see the most recent call.
        StructureBoundsCache.min = from;
        StructureBoundsCache.max = to;
    }
}
