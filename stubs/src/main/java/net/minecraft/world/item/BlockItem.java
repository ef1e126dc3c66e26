// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.BlockItem: the item form of a block; places it on use.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** getDescriptionId: the block's. */
    @Override
    public String m_5524_() {
        return block.m_49954_();
    }

    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = getPlacementState(context);
        if (state == null) return InteractionResult.FAIL;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        BlockState placed = level.m_8055_(pos);
        ItemStack stack = context.getItemInHand();
        if (placed.m_60713_(block)) {
            block.m_6402_(level, pos, placed, context.getPlayer(), stack);
        }
        // The stack shrinks even for creative players, whereas Minecraft keeps it when the player
        // builds instantly; no place sound or game event comes from this stub either.
        stack.shrink(1);
        return level.f_46443_ ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Nullable
    protected BlockState getPlacementState(BlockPlaceContext context) {
        return block.m_5573_(context);
    }
}
