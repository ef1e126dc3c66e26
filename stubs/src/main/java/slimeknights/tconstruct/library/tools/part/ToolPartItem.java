// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.tools.part.ToolPartItem: a tool part whose "Material" NBT names its material.
package slimeknights.tconstruct.library.tools.part;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ToolPartItem extends Item {
    public static final String MATERIAL_TAG = "Material";

    private final int cost;

    /** @param cost material value of the part, in ingots */
    public ToolPartItem(Item.Properties properties, int cost) {
        super(properties);
        this.cost = cost;
    }

    public int getCost() {
        return cost;
    }

    /** The material id of the stack, "" when it has none. */
    public static String getMaterial(ItemStack stack) {
        CompoundTag tag = stack.getTag();
        return tag == null ? "" : tag.m_128461_(MATERIAL_TAG);
    }
}
