// Stand-in for Forge 1.20.1 net.minecraftforge.registries.tags.ITag: the values of one tag.
package net.minecraftforge.registries.tags;

public interface ITag<V> extends Iterable<V> {
    boolean contains(V value);
}
