// Stand-in for Forge 1.20.1 net.minecraftforge.event.RegisterGameTestsEvent: collects the classes holding @GameTest methods.
package net.minecraftforge.event;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;

public class RegisterGameTestsEvent extends Event {
    private final Set<Class<?>> testClasses = new LinkedHashSet<>();

    public void register(Class<?> testClass) {
        testClasses.add(testClass);
    }

    /** Stand-in: what the listeners registered, in order. */
    public Set<Class<?>> getTestClasses() {
        return testClasses;
    }
}
