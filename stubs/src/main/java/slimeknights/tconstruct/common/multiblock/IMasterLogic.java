// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.common.multiblock.IMasterLogic: a multiblock master that its servants tell about changes.
package slimeknights.tconstruct.common.multiblock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface IMasterLogic {
    /** The block at pos (now state) changed next to or in a servant. */
    void notifyChange(BlockPos pos, BlockState state);
}
