// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.TinkerRecipeTypes: the recipe types Tinkers registers (melting, alloying).
package slimeknights.tconstruct.library.recipe;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.melting.IMeltingRecipe;

public final class TinkerRecipeTypes {
    public static final DeferredRegister<RecipeType<?>> TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, TConstruct.MOD_ID);

    /**
     * This stub has only melting and alloying; Tinkers' Construct also registers further types,
     * such as casting table and casting basin.
     */
    public static final RegistryObject<RecipeType<IMeltingRecipe>> MELTING = register("melting");
    public static final RegistryObject<RecipeType<AlloyRecipe>> ALLOYING = register("alloying");

    private static <T extends net.minecraft.world.item.crafting.Recipe<?>> RegistryObject<RecipeType<T>> register(String name) {
        return TYPES.register(name, () -> RecipeType.simple(new ResourceLocation(TConstruct.MOD_ID, name)));
    }
}
