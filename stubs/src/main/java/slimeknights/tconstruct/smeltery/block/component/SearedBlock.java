// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.component.SearedBlock: a smeltery building block; with a block entity it is a servant that reports changes to its master.
package slimeknights.tconstruct.smeltery.block.component;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.tconstruct.common.multiblock.ServantTileEntity;
import slimeknights.tconstruct.smeltery.TinkerSmeltery;

public class SearedBlock extends Block implements EntityBlock {
    private final boolean requiredBlockEntity;

    /** @param requiredBlockEntity whether the block has a (servant) block entity */
    public SearedBlock(BlockBehaviour.Properties properties, boolean requiredBlockEntity) {
        super(properties);
        this.requiredBlockEntity = requiredBlockEntity;
    }

    /** newBlockEntity: a servant block entity when this block requires one. */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return requiredBlockEntity ? new ServantTileEntity(TinkerSmeltery.smelteryComponent.get(), pos, state) : null;
    }

    /** neighborChanged: tells the master about the change. */
    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
        super.m_6861_(state, level, pos, block, fromPos, movedByPiston);
        if (level.m_7702_(pos) instanceof ServantTileEntity servant) {
            servant.notifyMasterOfChange(fromPos, level.m_8055_(fromPos));
        }
    }

    /** A servant being replaced tells its master. */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_60734_() != newState.m_60734_() && level.m_7702_(pos) instanceof ServantTileEntity servant) {
            servant.notifyMasterOfChange(pos, newState);
        }
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
