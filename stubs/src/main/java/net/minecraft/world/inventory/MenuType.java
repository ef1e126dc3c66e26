// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.MenuType: a registered kind of menu and how to create it on the client.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike Minecraft, keeps neither constructor argument; no create method.
 */
public class MenuType<T extends AbstractContainerMenu> {
    /** Menus are created by their MenuProvider on the server; the feature flags only matter for experimental content. */
    public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
    }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.MENU_TYPES.getKey(this);
        return "MenuType{" + (key == null ? "unregistered" : key) + "}";
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
