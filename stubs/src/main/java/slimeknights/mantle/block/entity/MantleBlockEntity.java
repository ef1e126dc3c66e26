// Stand-in for Mantle 1.20.1 slimeknights.mantle.block.entity.MantleBlockEntity: base block entity of Mantle and Tinkers' Construct.
package slimeknights.mantle.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class MantleBlockEntity extends BlockEntity {
    public MantleBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }
}
