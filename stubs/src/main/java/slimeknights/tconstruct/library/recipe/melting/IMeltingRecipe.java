// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.melting.IMeltingRecipe: a recipe melting an item into a fluid.
package slimeknights.tconstruct.library.recipe.melting;

import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

public interface IMeltingRecipe extends Recipe<IMeltingContainer> {
    /** Fluid produced from the container's item. */
    FluidStack getOutput(IMeltingContainer inv);

    /** Minimum temperature to melt. */
    int getTemperature(IMeltingContainer inv);

    /** Ticks to melt at exactly the minimum temperature. */
    int getTime(IMeltingContainer inv);

    @Override
    default RecipeType<?> getType() {
        return TinkerRecipeTypes.MELTING.get();
    }
}
