// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTestHelper: a test's view of the level, positions relative to its origin.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo info;

    public GameTestHelper(GameTestInfo info) {
        this.info = info;
    }

    /** getLevel */
    public ServerLevel m_177100_() {
        return info.getLevel();
    }

    public BlockPos absolutePos(BlockPos relative) {
        // Adds the origin only; Minecraft also applies the test's rotation about it.
        return info.getOrigin().offset(relative);
    }

    /** setBlock(BlockPos, Block): the block's default state. */
    public void m_177245_(BlockPos pos, Block block) {
        m_177252_(pos, block.m_49966_());
    }

    /** setBlock(BlockPos, BlockState), with neighbour updates. */
    public void m_177252_(BlockPos pos, BlockState state) {
        m_177100_().m_7731_(absolutePos(pos), state, 3);
    }

    /** getBlockEntity */
    public BlockEntity m_177347_(BlockPos pos) {
        return m_177100_().m_7702_(absolutePos(pos));
    }

    /** fail: throws GameTestAssertException. */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** succeed: the test ends as passed. */
    public void m_177412_() {
        info.succeed();
    }

    /** startSequence */
    public GameTestSequence m_177425_() {
        GameTestSequence sequence = new GameTestSequence(info);
        info.addSequence(sequence);
        return sequence;
    }
}
