// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Items: the vanilla items the mod, its tests and the stand-ins use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Apart from the water bucket every entry is a plain Item, so barrel, bell and the other blocks
 * are not BlockItems and the boat and pickaxe have no behaviour of their own, unlike Minecraft.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /** ACACIA_BOAT */
    public static final Item f_42745_ = register("acacia_boat", new Item(new Item.Properties().stacksTo(1)));
    /** ACACIA_BUTTON */
    public static final Item f_42088_ = register("acacia_button", new Item(new Item.Properties()));
    /** BAMBOO */
    public static final Item f_41911_ = register("bamboo", new Item(new Item.Properties()));
    /** BARREL */
    public static final Item f_42768_ = register("barrel", new Item(new Item.Properties()));
    /** BEACON */
    public static final Item f_42065_ = register("beacon", new Item(new Item.Properties()));
    /** BEDROCK */
    public static final Item f_41829_ = register("bedrock", new Item(new Item.Properties()));
    /** BEEF */
    public static final Item f_42579_ = register("beef", new Item(new Item.Properties()));
    /** BEETROOT */
    public static final Item f_42732_ = register("beetroot", new Item(new Item.Properties()));
    /** BELL */
    public static final Item f_42777_ = register("bell", new Item(new Item.Properties()));
    /** WATER_BUCKET */
    public static final Item f_42447_ = register("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().stacksTo(1)));
    public static final Item COPPER_INGOT = register("copper_ingot", new Item(new Item.Properties()));
    /** GOLD_INGOT */
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    /** IRON_INGOT */
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    /** IRON_PICKAXE */
    public static final Item f_42385_ = register("iron_pickaxe", new Item(new Item.Properties().stacksTo(1)));
    /** STICK */
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
