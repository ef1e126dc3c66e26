// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries: the registries themselves (the store behind ForgeRegistries).
package net.minecraft.core.registries;

import javax.annotation.Nullable;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/**
 * Creates only eight registries, each recorded in REGISTRY under its key's location as the class
 * initialises; byKey casts what it finds there and gives null for a key never added.
 */
public final class BuiltInRegistries {
    /** Every registry, in creation order (the order registry events are fired in after the fixed ones). */
    public static final MappedRegistry<MappedRegistry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "root")));

    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final DefaultedRegistry<Fluid> FLUID = add(new DefaultedMappedRegistry<>("minecraft:empty", Registries.FLUID));
    /** ITEM */
    public static final DefaultedRegistry<Item> f_257033_ = add(new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.f_279569_));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));

    /**
     * Needs REGISTRY initialised first; a registry field declared above it would meet a null
     * REGISTRY.
     */
    private static <T, R extends MappedRegistry<T>> R add(R registry) {
        REGISTRY.register(registry.key().location(), registry);
        return registry;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        return (MappedRegistry<T>) REGISTRY.m_7745_(key.location());
    }
}
