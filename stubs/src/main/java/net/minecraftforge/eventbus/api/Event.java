// Stand-in for Forge EventBus net.minecraftforge.eventbus.api.Event: base class of every event, with a cancel flag.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public Event() {
    }

    /**
     * Always false: unlike Forge's Event, this stub has no setCanceled.
     */
    public boolean isCanceled() {
        return canceled;
    }
}
