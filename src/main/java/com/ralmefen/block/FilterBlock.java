/*
 * Defines a smeltery-component block with a facing direction and a POWERED flag, whose block
 * entity lets it join a heating structure. On placement and on each neighbor change it reads the
 * redstone signal and finds the structure's controller. It then combines that signal with the
 * controller's activation mode to decide whether the filter is active; each block uses either the
 * alloy mode or the melting mode. When the result changes, the new state is stored and FilterLogic
 * rescans the controller's structure so its cached filter data stays current. Texture data is
 * copied from the placed item stack and handed back when the block is picked.
 */
package com.ralmefen.block;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;
import com.ralmefen.logic.FilterLogic;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.HitResult;

import slimeknights.mantle.block.RetexturedBlock;
import slimeknights.tconstruct.common.multiblock.ServantTileEntity;
import slimeknights.tconstruct.smeltery.block.component.SearedBlock;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public class FilterBlock extends SearedBlock {
    /**
     * Holds the computed active result rather than the raw signal, so it can be true with no
     * redstone under ALWAYS or NOT_POWERED.
     */
    public static final BooleanProperty POWERED = BooleanProperty.m_61465_("powered");
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * Chooses which controller condition governs this block: the alloy condition when true, the
     * melting condition when false.
     */
    private final boolean alloy;

    public FilterBlock(BlockBehaviour.Properties properties, boolean alloy) {
        super(properties, true);
        this.alloy = alloy;
        // The default state starts inactive and facing north; both properties must be declared in
        // m_7926_ for this state to hold them.
        m_49959_(m_49966_().m_61124_(POWERED, false).m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // Appends to the parent's properties, so whatever state the parent defines stays available
        // alongside POWERED and FACING.
        builder.m_61104_(new Property[]{POWERED, FACING});
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Only FACING comes from the placement context; POWERED keeps its default false until
        // m_6807_ runs updatePowered.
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
        return new FilterBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(world, pos, state, placer, stack);
        // Applies texture data from the placed stack; getCloneItemStack reads it back so a picked
        // block keeps the same texture.
        RetexturedBlock.updateTextureBlock(world, pos, stack);
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter world, BlockPos pos, Player player) {
        return RetexturedBlock.getPickBlock(world, pos, state);
    }

    // Recomputes the powered state from redstone and the controller's activation mode, rescanning the structure on change
    private void updatePowered(BlockState state, Level level, BlockPos pos) {
        if (!level.f_46443_) {
            boolean powered = level.m_276867_(pos);
            BlockEntity filterBE = level.m_7702_(pos);
            // Without a linked controller or capability data, active simply follows the signal,
            // which is the same as the POWERED mode.
            boolean active = powered;
            if (filterBE instanceof ServantTileEntity servant && servant.hasMaster()) {
                BlockEntity controllerBE = level.m_7702_(servant.getMasterPos());
                if (controllerBE instanceof HeatingStructureBlockEntity master) {
                    IFurnaceFilterData data = master.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
                    if (data != null) {
                        // Example: a melting filter set to NOT_POWERED with no signal gives
                        // computeActive(NOT_POWERED, false), which is true.
                        FilterConfig.ActivationMode condition = alloy ? data.getAlloyCondition() : data.getMeltingCondition();
                        active = computeActive(condition, powered);
                    }
                }
            }
            // The state is written and the structure rescanned only on an actual change, so
            // repeated neighbor updates with the same inputs do nothing.
            if (state.m_61143_(POWERED) != active) {
                level.m_7731_(pos, state.m_61124_(POWERED, active), 2);
                // The block entity and master are looked up again after the state write, and no
                // rescan happens unless the filter is linked to a HeatingStructureBlockEntity.
                if (level.m_7702_(pos) instanceof ServantTileEntity servant2 && servant2.hasMaster()) {
                    BlockEntity ce = level.m_7702_(servant2.getMasterPos());
                    if (ce instanceof HeatingStructureBlockEntity master) {
                        FilterLogic.scanAndCache(master, level);
                    }
                }
            }
        }
    }

    public boolean computeActive(FilterConfig.ActivationMode condition, boolean powered) {
        // Only POWERED and NOT_POWERED depend on the signal: with powered true, POWERED gives true
        // and NOT_POWERED gives false.
        return switch (condition) {
            case ALWAYS -> true;
            case NEVER -> false;
            case POWERED -> powered;
            case NOT_POWERED -> !powered;
        };
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Recomputing on placement lets a filter placed beside an existing signal, or into a
        // linked structure, start in the correct state.
        this.updatePowered(state, level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
        // Every neighbor change triggers a recompute, which covers redstone being switched on or
        // off next to the block.
        this.updatePowered(state, level, pos);
    }
}
