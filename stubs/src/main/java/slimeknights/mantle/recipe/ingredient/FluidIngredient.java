// Stand-in for Mantle 1.20.1 slimeknights.mantle.recipe.ingredient.FluidIngredient: matches fluids and says how much of each a recipe needs.
package slimeknights.mantle.recipe.ingredient;

import java.util.List;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

public abstract class FluidIngredient {
    public abstract boolean test(Fluid fluid);

    /** mB of that (matching) fluid needed. */
    public abstract int getAmount(Fluid fluid);

    /** Display stacks: each matching fluid with its amount. */
    public abstract List<FluidStack> getFluids();

    public boolean test(FluidStack stack) {
        return !stack.isEmpty() && test(stack.getFluid()) && stack.getAmount() >= getAmount(stack.getFluid());
    }

    /** Ingredient for exactly one fluid. */
    public static FluidIngredient of(Fluid fluid, int amount) {
        return new FluidIngredient() {
            @Override
            public boolean test(Fluid other) {
                return other == fluid;
            }

            @Override
            public int getAmount(Fluid other) {
                return amount;
            }

            @Override
            public List<FluidStack> getFluids() {
                return List.of(new FluidStack(fluid, amount));
            }
        };
    }
}
