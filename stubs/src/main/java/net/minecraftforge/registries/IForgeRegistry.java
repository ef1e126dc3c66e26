// Stand-in for Forge 1.20.1 net.minecraftforge.registries.IForgeRegistry: a registry seen through Forge (ids, values, tags).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** Stand-in entry point: adds a value under an id (used by vanilla static initializers and RegisterEvent). */
    void register(ResourceLocation key, V value);

    /** The value under the id, null when absent. */
    @Nullable
    V getValue(ResourceLocation key);

    /** The id of the value, null when it is not registered. */
    @Nullable
    ResourceLocation getKey(V value);

    Collection<V> getValues();

    Set<Map.Entry<ResourceKey<V>, V>> getEntries();

    ITagManager<V> tags();
}
