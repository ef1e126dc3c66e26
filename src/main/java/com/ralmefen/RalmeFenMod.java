/*
 * Entry point the mod loader constructs once: it binds every deferred register (blocks, items,
 * block entity types, creative tabs, menus) to the mod event bus, adds a capability-attach
 * listener on the global Forge bus, calls FilterNetwork.register, and outside production loads the
 * mixin configuration by name.
 */
package com.ralmefen;

import com.mojang.logging.LogUtils;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.block.ModTabs;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Tinker's Strainer —— 匠魂炉子的流体筛选器。
 * seared_alloy_filter（合金）+ seared/scorched_melting_filter（熔炼）。
 */
@Mod(RalmeFenMod.MODID)
public class RalmeFenMod {

    /**
     * Namespace for every registry entry, the tab's translation key and the mixin config file
     * name.
     */
    public static final String MODID = "tinkers_strainer";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RalmeFenMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registers must be bound during construction so their entries are created when the
        // registry events fire.
        ModBlocks.BLOCKS.register(bus);
        ModBlocks.ITEMS.register(bus);
        ModBlocks.BLOCK_ENTITIES.register(bus);
        ModTabs.TABS.register(bus);
        com.ralmefen.menu.ModMenus.MENUS.register(bus);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS
                .addGenericListener(net.minecraft.world.level.block.entity.BlockEntity.class,
                        com.ralmefen.cap.FurnaceFilterCapability::attach);
        com.ralmefen.network.FilterNetwork.register();

        // 仅在开发环境手动加载 Mixin 配置
        if (!net.minecraftforge.fml.loading.FMLLoader.isProduction()) {
            org.spongepowered.asm.mixin.Mixins.addConfiguration(MODID + ".mixins.json");
        }

        LOGGER.info("Smeltery Filters loaded");
    }
}
