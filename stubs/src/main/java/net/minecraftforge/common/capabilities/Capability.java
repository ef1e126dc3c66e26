// Stand-in for Forge 1.20.1 net.minecraftforge.common.capabilities.Capability: the handle of one kind of capability (one per generic type).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
