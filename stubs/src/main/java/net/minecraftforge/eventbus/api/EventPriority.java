// Stand-in for Forge EventBus net.minecraftforge.eventbus.api.EventPriority: listener order.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    /**
     * Forge also has HIGHEST, HIGH, LOW and LOWEST.
     */
    NORMAL
}
