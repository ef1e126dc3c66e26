// Stand-in for Forge 1.20.1 net.minecraftforge.registries.RegistryObject: a lazy reference to a registry entry by id.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    @Nullable
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    /** The registered value; throws while nothing is registered under the id. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        // This stub looks the id up in BuiltInRegistries on each call until it is found, then
        // caches it; Forge fills the reference when the registry is populated.
        if (value == null) {
            MappedRegistry<?> registry = BuiltInRegistries.REGISTRY.m_7745_(registryKey.location());
            if (registry != null && registry.containsKey(name)) value = (T) registry.m_7745_(name);
        }
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
