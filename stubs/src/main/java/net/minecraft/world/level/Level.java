// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: holds block states and block entities by position, updates neighbours, answers redstone signals and ticks block entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    /** isClientSide */
    public final boolean f_46443_;
    private final RecipeManager recipeManager;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Set<Long> loadedChunks = new HashSet<>();
    protected long gameTime;

    protected Level(boolean isClientSide, RecipeManager recipeManager) {
        this.f_46443_ = isClientSide;
        this.recipeManager = recipeManager;
    }

    protected Level(boolean isClientSide) {
        this(isClientSide, new RecipeManager());
    }

    /** getRecipeManager */
    public RecipeManager m_7465_() {
        return recipeManager;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** getBlockState: AIR where nothing was set. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        loadChunk(pos);
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** getBlockEntity */
    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        loadChunk(pos);
        return blockEntities.get(pos);
    }

    /**
     * setBlock: stores the state; when the block changes, calls onRemove of the old one and drops its block entity;
     * creates the new block's block entity (EntityBlock) or hands the state to the existing one; on the server calls
     * onPlace of the new state and, with flag {@link Block#UPDATE_NEIGHBORS}, neighborChanged of the six neighbours.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Unlike the game, which rejects positions outside the build height and returns false,
        // this stub stores a state at any y.
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(pos);
        } else {
            states.put(pos, state);
        }
        boolean blockChanged = old.m_60734_() != state.m_60734_();
        if (blockChanged) {
            if (!f_46443_) {
                old.onRemove(this, pos, state, false);
            }
            removeBlockEntity(pos);
        }
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity existing = m_7702_(pos);
            if (existing == null) {
                BlockEntity created = entityBlock.m_142194_(pos, state);
                if (created != null) {
                    setBlockEntity(created);
                }
            } else {
                existing.setBlockState(state);
            }
        }
        if (!f_46443_) {
            state.onPlace(this, pos, old, false);
            // Only this flag bit is read in this stub; the game also acts on other bits, such as
            // 2, which sends the change to clients.
            if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
                updateNeighborsAt(pos, state.m_60734_());
            }
        }
        return true;
    }

    /** As in the game, reading a block or block entity loads (or generates) the 16x16 chunk column that holds it. */
    private void loadChunk(BlockPos pos) {
        loadedChunks.add(chunkKey(pos));
    }

    public boolean isChunkLoaded(BlockPos pos) {
        return loadedChunks.contains(chunkKey(pos));
    }

    private static long chunkKey(BlockPos pos) {
        return ((long) (pos.m_123341_() >> 4) << 32) | ((pos.m_123343_() >> 4) & 0xFFFFFFFFL);
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            neighborChanged(pos.m_121945_(direction), block, pos);
        }
    }

    public void neighborChanged(BlockPos pos, Block block, BlockPos fromPos) {
        if (!f_46443_) {
            m_8055_(pos).neighborChanged(this, pos, block, fromPos, false);
        }
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockEntity old = blockEntities.put(pos, blockEntity);
        if (old != null && old != blockEntity) {
            old.setRemoved();
        }
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity old = blockEntities.remove(pos);
        if (old != null) {
            old.setRemoved();
        }
    }

    /** All block entities, in the order they were added. */
    public Collection<BlockEntity> getBlockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    /** Redstone power (0-15) that the block at pos gives in the given direction. */
    public int getSignal(BlockPos pos, Direction direction) {
        // This stub gives the block's own signal only; unlike the game, it does not count power
        // passed through a solid conducting block.
        return m_8055_(pos).getSignal(this, pos, direction);
    }

    /** hasNeighborSignal: true when one of the six neighbours powers pos. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (getSignal(pos.m_121945_(direction), direction) > 0) {
                return true;
            }
        }
        return false;
    }

    protected void tickBlockEntities() {
        List<BlockEntity> snapshot = new ArrayList<>(blockEntities.values());
        for (BlockEntity blockEntity : snapshot) {
            if (!blockEntity.isRemoved() && blockEntities.get(blockEntity.m_58899_()) == blockEntity) {
                tickBlockEntity(blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        BlockState state = m_8055_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, pos, state, (T) blockEntity);
            }
        }
    }
}
