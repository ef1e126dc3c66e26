// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockBehaviour: the overridable behaviour of a block, its properties and its states' base.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockBehaviour {
    public BlockBehaviour(Properties properties) {
    }

    /** onPlace: called when this state was set in the level (server side). */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** Called when the state at pos is replaced by another block's state (server side). */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    /** neighborChanged: the block at fromPos (now {@code block}) changed next to pos. */
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
    }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    /** Redstone power (0-15) this state gives towards the block on its {@code direction.getOpposite()} side. */
    public int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    /**
     * This stub ignores every setting, so map colour, strength and sound never reach the block,
     * unlike the game.
     */
    public static class Properties {
        private Properties() {
        }

        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            return this;
        }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            return this;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        private BlockState asState() {
            return (BlockState) this;
        }

        /** getBlock */
        public Block m_60734_() {
            return owner;
        }

        /** is(Block) */
        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean is(TagKey<Block> tag) {
            return ForgeRegistries.BLOCKS.tags().getTag(tag).contains(owner);
        }

        public boolean isAir() {
            return owner.isAir();
        }

        public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
            return owner.getSignal(asState(), level, pos, direction);
        }

        public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
            owner.m_6807_(asState(), level, pos, oldState, movedByPiston);
        }

        public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
            owner.onRemove(asState(), level, pos, newState, movedByPiston);
        }

        public void neighborChanged(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
            owner.m_6861_(asState(), level, pos, block, fromPos, movedByPiston);
        }
    }
}
