// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.tools.TinkerToolParts: the tool part items (pick head) that carry a material.
package slimeknights.tconstruct.tools;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public final class TinkerToolParts {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, TConstruct.MOD_ID);

    /** Costs 2 ingots of its material. */
    public static final RegistryObject<ToolPartItem> pickHead = ITEMS.register("pick_head", () -> new ToolPartItem(new Item.Properties(), 2));
}
