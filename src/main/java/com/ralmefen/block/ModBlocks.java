/*
 * Declares deferred registers for blocks, items and block entity types. It fills them with three
 * filter blocks, each paired with a FilterBlockItem of the same id, and one block entity type
 * valid on all three. The suppliers run only when the registers fire. Blocks are registered before
 * items and block entity types, so the item and block entity suppliers can call get() on the block
 * objects.
 */
package com.ralmefen.block;

import java.util.function.Supplier;

import com.ralmefen.RalmeFenMod;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 三种筛选器方块及其物品 + 三者共用的 BlockEntity。
 */
public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, RalmeFenMod.MODID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, RalmeFenMod.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, RalmeFenMod.MODID);

    /**
     * Properties shared by every filter; only the map color passed in differs, with both seared
     * filters sharing one color and the scorched filter using another.
     */
    private static BlockBehaviour.Properties filterProps(MapColor col) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(col)
                .m_60913_(3.0f, 9.0f)
                .m_60918_(SoundType.f_56742_);
    }

    /** 注册方块 + 对应物品。 */
    private static <T extends Block> RegistryObject<T> block(String id, Supplier<T> sup) {
        // The item supplier resolves b lazily, so the block already exists by the time items are
        // created; reusing id gives block and item the same name.
        RegistryObject<T> b = BLOCKS.register(id, sup);
        ITEMS.register(id, () -> new FilterBlockItem(
                b.get(), new Item.Properties()));
        return b;
    }

    // 三种筛选器
    public static final RegistryObject<FilterBlock> SEARED_ALLOY_FILTER =
            block("seared_alloy_filter", () -> new FilterBlock(filterProps(MapColor.f_283818_), true));
    /**
     * Only the alloy filter passes true as the second constructor argument; both melting filters
     * pass false.
     */
    public static final RegistryObject<FilterBlock> SEARED_MELTING_FILTER =
            block("seared_melting_filter", () -> new FilterBlock(filterProps(MapColor.f_283818_), false));
    public static final RegistryObject<FilterBlock> SCORCHED_MELTING_FILTER =
            block("scorched_melting_filter", () -> new FilterBlock(filterProps(MapColor.f_283927_), false));

    // 三种筛选器共用的 BlockEntity
    public static final RegistryObject<BlockEntityType<FilterBlockEntity>> FILTER_BE =
            BLOCK_ENTITIES.register("filter", () -> BlockEntityType.Builder.m_155273_(
                    FilterBlockEntity::new,
                    SEARED_ALLOY_FILTER.get(), SEARED_MELTING_FILTER.get(), SCORCHED_MELTING_FILTER.get())
                    .m_58966_(null));
}
