// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.common.TinkerTags: the block and item tags the smeltery and foundry use.
package slimeknights.tconstruct.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import slimeknights.tconstruct.TConstruct;

public final class TinkerTags {
    public static final class Blocks {
        /** Blocks allowed in the walls / floor of a smeltery. */
        public static final TagKey<Block> SMELTERY_WALL = tag("smeltery/wall");
        public static final TagKey<Block> SMELTERY_FLOOR = tag("smeltery/floor");
        /** Blocks allowed in the walls / floor of a foundry. */
        public static final TagKey<Block> FOUNDRY_WALL = tag("foundry/wall");
        public static final TagKey<Block> FOUNDRY_FLOOR = tag("foundry/floor");

        private static TagKey<Block> tag(String name) {
            return BlockTags.create(new ResourceLocation(TConstruct.MOD_ID, name));
        }
    }

    public static final class Items {
        /** Seared / scorched building blocks (used as textures of retextured blocks). */
        public static final TagKey<Item> SEARED_BLOCKS = tag("seared_blocks");
        public static final TagKey<Item> SCORCHED_BLOCKS = tag("scorched_blocks");

        private static TagKey<Item> tag(String name) {
            return ItemTags.create(new ResourceLocation(TConstruct.MOD_ID, name));
        }
    }
}
