/*
 * Runs a chosen alloy recipe several times at once on a smeltery controller. execute checks, in
 * order, the batch count, the furnace's filter data (active and in manual mode), the recipe id,
 * the alloy tank's temperature and inputs, and finally the batch limit from maxBatches. Each
 * failed check returns its own Result before anything is changed, and only when every check passes
 * is the recipe performed once per batch on the same alloy tank.
 */
package com.ralmefen.logic;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.mantle.recipe.ingredient.FluidIngredient;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.alloying.IAlloyTank;
import slimeknights.tconstruct.library.recipe.alloying.IMutableAlloyTank;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.alloying.MultiAlloyingModule;

/**
 * Executes a manually-selected, multi-batch alloy craft.
 *
 * <p>The number of batches is checked against {@link #maxBatches(List, AlloyRecipe, int)}
 * and the recipe is then performed once per batch.
 */
public final class ManualAlloyExecutor {

    private ManualAlloyExecutor() {
    }

    /**
     * Outcome of execute; only OK means fluids changed. MODE_NOT_MANUAL is also returned when the
     * filter capability is absent, and RECIPE_NOT_FOUND also when the module gives no tank access.
     */
    public enum Result {
        OK,
        MODE_NOT_MANUAL,
        NOT_ACTIVE,
        RECIPE_NOT_FOUND,
        BATCH_OUT_OF_RANGE,
        INPUTS_INSUFFICIENT,
        NO_SPACE,
        TOO_COLD
    }

    /**
     * Largest number of batches the available fluids and the remaining tank space allow.
     * Catalyst ingredients are skipped.
     *
     * @return max feasible batches, never negative
     */
    public static int maxBatches(List<FluidStack> fluids, AlloyRecipe recipe, int remainingSpace) {
        int batchOutput = recipe.getOutput().getAmount();
        // Starts unbounded so the first non-catalyst input sets the limit; with no such inputs
        // only the space limit can apply.
        int maxBatches = Integer.MAX_VALUE;
        int inputTotalPerBatch = 0;
        for (AlloyRecipe.AlloyIngredient ingredient : recipe.getInputs()) {
            if (ingredient.catalyst()) {
                continue;
            }
            FluidIngredient fluidIngredient = ingredient.fluid();
            int available = 0;
            int requiredPerBatch = 0;
            // Sums every non-empty stack the ingredient accepts; the per-batch amount is read from
            // the matched fluid because it can differ per fluid.
            for (FluidStack stack : fluids) {
                if (!stack.isEmpty() && fluidIngredient.test(stack.getFluid())) {
                    available += stack.getAmount();
                    requiredPerBatch = fluidIngredient.getAmount(stack.getFluid());
                }
            }
            // A non-positive amount also ends the search here, which keeps the division below from
            // dividing by zero.
            if (requiredPerBatch <= 0) {
                // No matching fluid in the tank for this input.
                return 0;
            }
            inputTotalPerBatch += requiredPerBatch;
            // Example: output 288, inputs A 144 and B 90, with 500 of A and 200 of B, gives
            // min(500/144, 200/90) = min(3, 2) = 2.
            maxBatches = Math.min(maxBatches, available / requiredPerBatch);
        }
        // Net volume a batch adds: here 288 - 234 = 54, so 100 free space allows 100/54 = 1 and
        // the result is 1; a net of zero or less cannot fill the tank, so space is not checked.
        int netPerBatch = batchOutput - inputTotalPerBatch;
        if (netPerBatch > 0) {
            maxBatches = Math.min(maxBatches, remainingSpace / netPerBatch);
        }
        // Clamps a negative quotient, such as one from negative remaining space, to 0.
        return Math.max(0, maxBatches);
    }

    public static Result execute(SmelteryBlockEntity smeltery, ResourceLocation recipeId, int batches) {
        if (batches < 1) {
            return Result.BATCH_OUT_OF_RANGE;
        }
        IFurnaceFilterData data = smeltery.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
        if (data == null) {
            return Result.MODE_NOT_MANUAL;
        }
        if (!data.getAlloyActive()) {
            return Result.NOT_ACTIVE;
        }
        if (data.getAlloy().getMode() != FilterConfig.FilterMode.MANUAL) {
            return Result.MODE_NOT_MANUAL;
        }

        // Linear search over the alloying recipes; the first one whose id equals recipeId wins.
        AlloyRecipe recipe = null;
        for (AlloyRecipe r : smeltery.m_58904_().m_7465_()
                .m_44013_(TinkerRecipeTypes.ALLOYING.get())) {
            if (r.m_6423_().equals(recipeId)) {
                recipe = r;
                break;
            }
        }
        if (recipe == null) {
            return Result.RECIPE_NOT_FOUND;
        }

        MultiAlloyingModule module = smeltery.getAlloyingModule();
        if (!(module instanceof IAlloyTankAccess access)) {
            return Result.RECIPE_NOT_FOUND;
        }
        IAlloyTank alloyTank = access.ralmefen$getAlloyTank();

        // Temperature is checked before inputs, so a cold tank reports TOO_COLD even if inputs are
        // also short.
        if (alloyTank.getTemperature() < recipe.getTemperature()) {
            return Result.TOO_COLD;
        }
        if (!recipe.canPerform(alloyTank)) {
            return Result.INPUTS_INSUFFICIENT;
        }

        List<FluidStack> fluids = new ArrayList<>();
        for (int i = 0; i < alloyTank.getTanks(); i++) {
            fluids.add(alloyTank.getFluidInTank(i));
        }
        int maxBatches = maxBatches(fluids, recipe, smeltery.getTank().getRemainingSpace());
        // Any zero limit is reported as NO_SPACE.
        if (maxBatches <= 0) {
            return Result.NO_SPACE;
        }
        if (batches > maxBatches) {
            return Result.BATCH_OUT_OF_RANGE;
        }

        // Perform the recipe once per batch, then mark the controller changed.
        IMutableAlloyTank mutable = (IMutableAlloyTank) alloyTank;
        // Batches run back to back with no re-check between them, relying on the limit computed
        // above.
        for (int i = 0; i < batches; i++) {
            recipe.performRecipe(mutable);
        }
        smeltery.m_6596_();
        return Result.OK;
    }
}
