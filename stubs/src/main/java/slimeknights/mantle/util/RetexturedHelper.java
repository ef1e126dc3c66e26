// Stand-in for Mantle 1.20.1 slimeknights.mantle.util.RetexturedHelper: reads and writes the texture block (tag "texture") of retextured stacks.
package slimeknights.mantle.util;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public final class RetexturedHelper {
    /** NBT key holding the texture block id on stacks and block entities. */
    public static final String TAG_TEXTURE = "texture";

    /** The block with that registry name, AIR for "" or an unknown name. */
    public static Block getBlock(String name) {
        ResourceLocation id = name == null || name.isEmpty() ? null : ResourceLocation.m_135820_(name);
        Block block = id == null ? null : ForgeRegistries.BLOCKS.getValue(id);
        return block == null ? Blocks.f_50016_ : block;
    }

    /** Texture block name stored in the tag, "" when none. */
    public static String getTextureName(CompoundTag tag) {
        return tag == null ? "" : tag.m_128461_(TAG_TEXTURE);
    }

    public static String getTextureName(ItemStack stack) {
        return getTextureName(stack.getTag());
    }

    public static Block getTexture(ItemStack stack) {
        return getBlock(getTextureName(stack));
    }

    /** Stores the texture block name on the stack ("" removes it); returns the stack. */
    public static ItemStack setTexture(ItemStack stack, String name) {
        if (name == null || name.isEmpty()) {
            CompoundTag tag = stack.getTag();
            if (tag != null) {
                tag.remove(TAG_TEXTURE);
            }
        } else {
            stack.m_41784_().m_128359_(TAG_TEXTURE, name);
        }
        return stack;
    }

    public static ItemStack setTexture(ItemStack stack, Block block) {
        ResourceLocation id = block == null || block == Blocks.f_50016_ ? null : ForgeRegistries.BLOCKS.getKey(block);
        return setTexture(stack, id == null ? "" : id.toString());
    }

    public static void addTooltip(ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
        Block block = getTexture(stack);
        if (block != Blocks.f_50016_) {
            tooltip.add(Component.m_237110_("tooltip.mantle.retextured.texture", block.getName())
                    .m_130940_(ChatFormatting.GRAY));
        }
    }

    /** Offers one stack of {@code item} per block item in the tag, textured with that block. */
    public static void addTagVariants(Predicate<ItemStack> consumer, ItemLike item, TagKey<Item> tag) {
        for (Item variant : ForgeRegistries.ITEMS.tags().getTag(tag)) {
            if (variant instanceof BlockItem blockItem) {
                consumer.test(setTexture(new ItemStack(item), blockItem.getBlock()));
            }
        }
    }
}
