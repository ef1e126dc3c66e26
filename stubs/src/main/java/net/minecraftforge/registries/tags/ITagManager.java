// Stand-in for Forge 1.20.1 net.minecraftforge.registries.tags.ITagManager: the tags of one registry.
package net.minecraftforge.registries.tags;

import net.minecraft.tags.TagKey;

public interface ITagManager<V> {
    ITag<V> getTag(TagKey<V> key);

    /** Stand-in entry point: adds a value to a tag from code. */
    void bind(TagKey<V> key, V value);
}
