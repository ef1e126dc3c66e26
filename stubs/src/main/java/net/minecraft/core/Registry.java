// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry: maps ids to values of one kind.
package net.minecraft.core;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** get: the value under the id, or null. */
    @Nullable
    T m_7745_(@Nullable ResourceLocation id);

    /** getKey: the id of a value, or null. */
    @Nullable
    ResourceLocation m_7981_(T value);

    boolean containsKey(ResourceLocation id);
}
