// Stand-in for Forge 1.20.1 net.minecraftforge.registries.ForgeRegistry: the Forge view of one vanilla registry store, with its tags.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final MappedRegistry<V> store;
    private final ForgeRegistryTagManager<V> tags;

    /** tagFolder: the folder under data/<ns>/tags/ that holds this registry's tag files ("blocks", "items", ...). */
    ForgeRegistry(ResourceKey<Registry<V>> key, String tagFolder) {
        this.key = key;
        this.store = BuiltInRegistries.byKey(key);
        if (store == null) throw new IllegalStateException("No registry " + key.location());
        this.tags = new ForgeRegistryTagManager<>(this, tagFolder);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public void register(ResourceLocation id, V value) {
        store.register(id, value);
    }

    @Nullable
    @Override
    public V getValue(ResourceLocation id) {
        // An unknown id gives null here. In Forge, registries with a default value, such as blocks
        // and items, return that default (air) instead.
        return store.containsKey(id) ? store.m_7745_(id) : null;
    }

    @Nullable
    @Override
    public ResourceLocation getKey(V value) {
        // A value that is not registered gives null here. In Forge, a defaulted registry returns
        // its default key instead.
        return store.containsValue(value) ? store.m_7981_(value) : null;
    }

    @Override
    public Collection<V> getValues() {
        List<V> values = new ArrayList<>();
        store.forEach(values::add);
        return Collections.unmodifiableList(values);
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, V> e : store.entrySet()) {
            entries.add(Map.entry(ResourceKey.create(key, e.getKey()), e.getValue()));
        }
        return Collections.unmodifiableSet(entries);
    }

    @Override
    public Iterator<V> iterator() {
        return store.iterator();
    }

    @Override
    public ITagManager<V> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.location() + "]";
    }
}
