// Stand-in for Minecraft 1.20.1 net.minecraft.gametest.framework.GameTestSequence: ordered steps of a test, advanced each tick.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

public class GameTestSequence {
    /** A step: runs, or throws GameTestAssertException to be tried again on a later tick. */
    private interface Step {
        void run(long tick);
    }

    private final GameTestInfo info;
    private final List<Step> steps = new ArrayList<>();
    private long lastTick;

    GameTestSequence(GameTestInfo info) {
        this.info = info;
        this.lastTick = info.getTick();
    }

    /** thenExecute: runs once; an assertion failure fails the test. */
    public GameTestSequence m_177562_(Runnable action) {
        steps.add(tick -> runOrFail(action));
        return this;
    }

    /** thenWaitUntil: tried every tick until it stops failing (the test fails at its timeout). */
    public GameTestSequence m_177552_(Runnable condition) {
        steps.add(tick -> condition.run());
        return this;
    }

    /** thenIdle: waits the given number of ticks after the previous step. */
    public GameTestSequence m_177544_(int ticks) {
        steps.add(tick -> {
            if (tick < lastTick + ticks) {
                throw new GameTestAssertException("Waiting");
            }
        });
        return this;
    }

    /** thenSucceed: the test passes when the sequence gets here. */
    public void m_177543_() {
        steps.add(tick -> info.succeed());
    }

    private void runOrFail(Runnable action) {
        try {
            action.run();
        } catch (GameTestAssertException e) {
            info.fail(e);
        }
    }

    /** Runs the steps that can run at this tick, in order, stopping at the first that must wait. */
    void tick(long tick) {
        try {
            runSteps(tick);
        } catch (GameTestAssertException e) {
            // the current step waits for a later tick
        }
    }

    /** At the timeout: one last try; a step still failing fails the test with its message. */
    void tickAndFailIfNotComplete(long tick) {
        try {
            runSteps(tick);
        } catch (GameTestAssertException e) {
            info.fail(e);
        }
    }

    private void runSteps(long tick) {
        while (!steps.isEmpty() && !info.isDone()) {
            steps.get(0).run(tick);
            steps.remove(0);
            lastTick = tick;
        }
    }
}
