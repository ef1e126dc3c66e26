// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.shared.TinkerMaterials: the metal items Tinkers adds (rose gold, bronze ingots).
package slimeknights.tconstruct.shared;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.tconstruct.TConstruct;

public final class TinkerMaterials {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, TConstruct.MOD_ID);

    public static final RegistryObject<Item> roseGoldIngot = ITEMS.register("rose_gold_ingot", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> bronzeIngot = ITEMS.register("bronze_ingot", () -> new Item(new Item.Properties()));
}
