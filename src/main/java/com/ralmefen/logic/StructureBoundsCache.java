package com.ralmefen.logic;

import net.minecraft.core.BlockPos;

/**
 * Bounds of the heating structure, read by {@code MixinHeatingStructureMultiblock#isValidBlock}
 * to force filters to face outward.
 */
public final class StructureBoundsCache {

    /**
     * Both null until set. The facing check is skipped while either is null.
     */
    public static BlockPos min;
    public static BlockPos max;

    private StructureBoundsCache() {
    }
}
