// Stand-in for Mantle 1.20.1 slimeknights.mantle.block.RetexturedBlock: moves the texture block between a placed stack, its block entity and pick block.
package slimeknights.mantle.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.mantle.block.entity.IRetexturedBlockEntity;
import slimeknights.mantle.util.RetexturedHelper;

public final class RetexturedBlock {
    /** Copies the texture of the stack the block was placed from into its block entity. */
    public static void updateTextureBlock(Level level, BlockPos pos, ItemStack stack) {
        String texture = RetexturedHelper.getTextureName(stack);
        if (!texture.isEmpty() && level.m_7702_(pos) instanceof IRetexturedBlockEntity retextured) {
            retextured.updateTexture(texture);
        }
    }

    /** The block's item, carrying the block entity's texture. */
    public static ItemStack getPickBlock(BlockGetter level, BlockPos pos, BlockState state) {
        ItemStack stack = new ItemStack(state.m_60734_());
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof IRetexturedBlockEntity retextured) {
            RetexturedHelper.setTexture(stack, retextured.getTextureName());
        }
        return stack;
    }
}
