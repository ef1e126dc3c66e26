/*
 * Runs automatic alloy recipes in a smeltery. The configured batch count is capped by the inputs,
 * temperature and free tank space. It reads the filter capability's per-recipe batch settings and
 * looks up recipes by id. It then runs each feasible recipe directly on the alloying module's tank
 * and marks the smeltery changed when anything ran.
 */
package com.ralmefen.logic;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.alloying.IAlloyTank;
import slimeknights.tconstruct.library.recipe.alloying.IMutableAlloyTank;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.alloying.MultiAlloyingModule;

public final class AutoAlloyExecutor {

	private AutoAlloyExecutor() {
	}

	/**
	 * Runs each configured automatic alloy recipe up to its set batch count, limited by the
	 * available inputs and tank space. Returns the executed batch count per recipe id.
	 */
	public static Map<ResourceLocation, Integer> execute(SmelteryBlockEntity smeltery) {
		Map<ResourceLocation, Integer> executed = new LinkedHashMap<>();
		// With no filter capability, nothing runs and the map stays empty.
		IFurnaceFilterData data = smeltery.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
		if (data == null || !data.getAlloyActive()) {
			return executed;
		}
		// Only AUTOMATIC mode runs recipes here.
		if (data.getAlloy().getMode() != FilterConfig.FilterMode.AUTOMATIC) {
			return executed;
		}
		// The map goes from recipe id to requested batch count, and it is walked in its own
		// iteration order.
		Map<ResourceLocation, Integer> config = data.getAlloyAutoBatches();
		if (config.isEmpty()) {
			return executed;
		}
		MultiAlloyingModule module = smeltery.getAlloyingModule();
		// The tank can only be reached through modules that implement IAlloyTankAccess; otherwise
		// nothing runs.
		if (!(module instanceof IAlloyTankAccess access)) {
			return executed;
		}
		IAlloyTank alloyTank = access.ralmefen$getAlloyTank();

		// The recipe index is rebuilt on every call so ids can be matched in constant time; ids
		// not found as alloying recipes are skipped.
		Map<ResourceLocation, AlloyRecipe> byId = new HashMap<>();
		for (AlloyRecipe recipe : smeltery.m_58904_().m_7465_().m_44013_(TinkerRecipeTypes.ALLOYING.get())) {
			byId.put(recipe.m_6423_(), recipe);
		}
		for (Map.Entry<ResourceLocation, Integer> e : config.entrySet()) {
			AlloyRecipe recipe = byId.get(e.getKey());
			if (recipe == null) {
				continue;
			}
			int setBatches = e.getValue();
			// Requests below one are skipped, as are recipes that are too hot for the current tank
			// or cannot be performed now.
			if (setBatches < 1 || alloyTank.getTemperature() < recipe.getTemperature() || !recipe.canPerform(alloyTank)) {
				continue;
			}
			// The fluids are read again for each recipe, so a later recipe sees the inputs that
			// earlier recipes consumed in this call.
			List<FluidStack> fluids = new ArrayList<>();
			for (int i = 0; i < alloyTank.getTanks(); i++) {
				fluids.add(alloyTank.getFluidInTank(i));
			}
			// Caps the request at what the inputs and free space allow: a request of 5 with a
			// maximum of 3 runs 3 batches.
			int feasible = Math.min(setBatches, ManualAlloyExecutor.maxBatches(fluids, recipe, smeltery.getTank().getRemainingSpace()));
			if (feasible <= 0) {
				continue;
			}
			// The cast requires the tank returned through IAlloyTankAccess to also implement
			// IMutableAlloyTank.
			IMutableAlloyTank mutable = (IMutableAlloyTank) alloyTank;
			for (int i = 0; i < feasible; i++) {
				recipe.performRecipe(mutable);
			}
			// Only recipes that actually ran get an entry.
			executed.put(recipe.m_6423_(), feasible);
		}
		if (!executed.isEmpty()) {
			// The smeltery is marked changed only when at least one batch ran.
			smeltery.m_6596_();
		}
		return executed;
	}
}
