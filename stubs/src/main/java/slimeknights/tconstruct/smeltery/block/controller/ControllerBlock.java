// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.controller.ControllerBlock: smeltery / foundry controller block, facing out of the structure, ticking its controller.
package slimeknights.tconstruct.smeltery.block.controller;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public class ControllerBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    private final BlockEntityType.BlockEntitySupplier<? extends HeatingStructureBlockEntity> factory;

    public ControllerBlock(BlockBehaviour.Properties properties, BlockEntityType.BlockEntitySupplier<? extends HeatingStructureBlockEntity> factory) {
        super(properties);
        this.factory = factory;
        m_49959_(m_49966_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The state holds only FACING, while the Tinkers' Construct controller also carries an
        // active flag that is set while the structure is heating.
        builder.m_61104_(FACING);
    }

    /** getStateForPlacement: faces the placing player. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_) {
            return null;
        }
        return (tickLevel, pos, tickState, be) -> {
            if (be instanceof HeatingStructureBlockEntity controller) {
                controller.serverTick(tickLevel, pos, tickState);
            }
        };
    }
}
