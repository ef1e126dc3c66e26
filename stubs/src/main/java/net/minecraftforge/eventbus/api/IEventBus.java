// Stand-in for Forge EventBus net.minecraftforge.eventbus.api.IEventBus: registers listeners and posts events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Listener for the event type the consumer takes (read from the caller's code, as Forge does). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Listener for a generic event whose generic type is exactly {@code genericClassFilter}. */
    <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter, Consumer<T> consumer);

    /** An object (its instance methods) or a Class (its static methods) with {@link SubscribeEvent} methods. */
    void register(Object target);

    /** Hands the event to every matching listener (by priority, then registration order); true when it ended canceled. */
    boolean post(Event event);
}
