// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTestInfo: one running test - its area, ticks, sequences and outcome.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Runs one test: any throwable fails it, each tick advances a copy of the sequences so ones added
 * mid-tick start next tick, and the first succeed or fail is final.
 */
public class GameTestInfo {
    private final String testName;
    private final ServerLevel level;
    private final BlockPos origin;
    private final int timeoutTicks;
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private long tickCount;
    private boolean done;
    private Throwable error;

    public GameTestInfo(String testName, ServerLevel level, BlockPos origin, int timeoutTicks) {
        this.testName = testName;
        this.level = level;
        this.origin = origin;
        this.timeoutTicks = timeoutTicks;
    }

    public String getTestName() {
        return testName;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public long getTick() {
        return tickCount;
    }

    void addSequence(GameTestSequence sequence) {
        sequences.add(sequence);
    }

    /** Runs the test function; an exception from it fails the test. */
    public void start(java.util.function.Consumer<GameTestHelper> function) {
        try {
            function.accept(new GameTestHelper(this));
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** One game tick of the test: its sequences advance; at the timeout it fails unless done. */
    public void tick() {
        if (done) {
            return;
        }
        tickCount++;
        try {
            for (GameTestSequence sequence : new ArrayList<>(sequences)) {
                sequence.tick(tickCount);
            }
            if (!done && tickCount >= timeoutTicks) {
                for (GameTestSequence sequence : new ArrayList<>(sequences)) {
                    sequence.tickAndFailIfNotComplete(tickCount);
                }
                if (!done) {
                    // The game fails a timed-out test with GameTestTimeoutException; this stub
                    // uses GameTestAssertException.
                    fail(new GameTestAssertException("Didn't succeed or fail within " + timeoutTicks + " ticks"));
                }
            }
        } catch (Throwable t) {
            fail(t);
        }
    }

    public void succeed() {
        if (!done) {
            done = true;
        }
    }

    public void fail(Throwable t) {
        if (!done) {
            done = true;
            error = t;
        }
    }

    public boolean isDone() {
        return done;
    }

    /** Null when the test passed (or still runs). */
    public Throwable getError() {
        return error;
    }
}
