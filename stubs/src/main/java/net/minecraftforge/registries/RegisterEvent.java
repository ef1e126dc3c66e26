// Stand-in for Forge 1.20.1 net.minecraftforge.registries.RegisterEvent: fired on the mod bus once per registry to add entries.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final MappedRegistry<?> registry;

    /** Stand-in constructor for the host: an event for the registry with this key. */
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = BuiltInRegistries.REGISTRY.m_7745_(registryKey.location());
        if (registry == null) throw new IllegalArgumentException("No registry " + registryKey.location());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) {
            ((MappedRegistry<T>) registry).register(name, valueSupplier.get());
        }
    }

    @Override
    public String toString() {
        return "RegisterEvent[" + registryKey.location() + "]";
    }
}
