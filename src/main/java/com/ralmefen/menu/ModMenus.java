/*
 * Registers the mod's menu types under the "tinkers_strainer" namespace through a deferred
 * register.
 */
package com.ralmefen.menu;

import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "tinkers_strainer");

    /**
     * Registered as "filter"; the factory builds each FilterMenu from only the window id and the
     * player inventory.
     */
    public static final RegistryObject<MenuType<FilterMenu>> FILTER =
            MENUS.register("filter", () -> new MenuType<>((id, inv) -> new FilterMenu(id, inv), FeatureFlags.f_244332_));
}
