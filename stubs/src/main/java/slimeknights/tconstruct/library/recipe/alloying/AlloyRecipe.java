// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe: combines input fluids of the tank into one output fluid.
package slimeknights.tconstruct.library.recipe.alloying;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.mantle.recipe.ingredient.FluidIngredient;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;

public class AlloyRecipe implements Recipe<IAlloyTank> {
    /** One input: the fluid it needs, and whether it is a catalyst (needed but not consumed). */
    public record AlloyIngredient(FluidIngredient fluid, boolean catalyst) {
    }

    private final ResourceLocation id;
    private final List<AlloyIngredient> inputs;
    private final FluidStack output;
    private final int temperature;

    public AlloyRecipe(ResourceLocation id, List<AlloyIngredient> inputs, FluidStack output, int temperature) {
        this.id = id;
        this.inputs = List.copyOf(inputs);
        this.output = output;
        this.temperature = temperature;
    }

    public List<AlloyIngredient> getInputs() {
        return inputs;
    }

    public FluidStack getOutput() {
        return output;
    }

    public int getTemperature() {
        return temperature;
    }

    /** For each input the matching stack to use (index = tank index), or null when some input is missing. */
    @Nullable
    private List<int[]> findInputs(IAlloyTank tank) {
        boolean[] used = new boolean[tank.getTanks()];
        List<int[]> found = new ArrayList<>();
        for (AlloyIngredient ingredient : inputs) {
            int match = -1;
            for (int i = 0; i < used.length && match < 0; i++) {
                FluidStack stack = tank.getFluidInTank(i);
                if (!used[i] && ingredient.fluid().test(stack)) {
                    match = i;
                }
            }
            if (match < 0) {
                return null;
            }
            used[match] = true;
            FluidStack stack = tank.getFluidInTank(match);
            found.add(new int[]{match, ingredient.catalyst() ? 0 : ingredient.fluid().getAmount(stack.getFluid())});
        }
        return found;
    }

    /** True when every input is in the tank and the output fits once the inputs are taken out. */
    public boolean canPerform(IAlloyTank tank) {
        List<int[]> found = findInputs(tank);
        if (found == null) {
            return false;
        }
        int removed = 0;
        for (int[] input : found) {
            removed += input[1];
        }
        return tank.canFit(output, removed);
    }

    /** Drains one batch of inputs and fills one batch of output. Call only after canPerform. */
    public void performRecipe(IMutableAlloyTank tank) {
        List<int[]> found = findInputs(tank);
        if (found == null) {
            return;
        }
        // take the stacks first: draining may remove emptied fluids and shift the indices
        List<FluidStack> drains = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        for (int[] input : found) {
            if (input[1] > 0) {
                drains.add(new FluidStack(tank.getFluidInTank(input[0]).getFluid(), input[1]));
                indices.add(input[0]);
            }
        }
        for (int i = 0; i < drains.size(); i++) {
            tank.drain(indices.get(i), drains.get(i));
        }
        tank.fill(output.copy());
    }

    @Override
    public boolean matches(IAlloyTank tank, Level level) {
        return canPerform(tank);
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> getType() {
        return TinkerRecipeTypes.ALLOYING.get();
    }
}
