// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.melting.IMeltingContainer: the item a melting recipe looks at.
package slimeknights.tconstruct.library.recipe.melting;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface IMeltingContainer extends Container {
    /** The item being melted. */
    ItemStack getStack();

    /** How ores are boosted by this melter. */
    IOreRate getOreRate();

    enum OreRateType { }

    @FunctionalInterface
    interface IOreRate {
        /** The amount after this melter's ore boost for the given type. */
        int applyOreBoost(OreRateType type, int amount);
    }
}
