/*
 * Validates and applies a player's draft filter configuration for a heating structure. preview
 * rejects invalid drafts. For smelteries it also warns about alloy recipes the draft would newly
 * unblock that could run right away, and how many batches they could run. commit copies the draft
 * into the live capability, rescans the structure and syncs the result to the player.
 */
package com.ralmefen.logic;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FilterValidation;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.FurnaceFilterData;
import com.ralmefen.network.FilterNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.alloying.IAlloyTank;
import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.alloying.MultiAlloyingModule;

public final class FilterSaveLogic {

	private FilterSaveLogic() {
	}

	/**
	 * Fluid id of an unblocked recipe's output and its possible batch count.
	 */
	public record Warning(ResourceLocation fluid, int maxBatches) {
	}

	public record Preview(boolean accepted, List<Warning> warnings) {
	}

	/**
	 * Alloy entries must all be fluids registered as alloy outputs; melting ITEM entries need a
	 * melting recipe, and other melting entry types pass unchecked.
	 */
	private static boolean valid(Level level, FilterConfig alloy, FilterConfig melting) {
		if (!FilterConfig.isValidMode(true, alloy.getMode()) || !FilterConfig.isValidMode(false, melting.getMode())) {
			return false;
		}
		for (int p = 0; p < FilterConfig.MAX_PAGES; p++) {
			for (FilterConfig.FilterEntry e : alloy.getPage(p)) {
				Fluid fluid = ForgeRegistries.FLUIDS.getValue(e.id());
				if (e.type() != FilterConfig.EntryType.FLUID || fluid == null || !FilterValidation.isAlloyOutput(level, fluid)) {
					return false;
				}
			}
			for (FilterConfig.FilterEntry e : melting.getPage(p)) {
				if (e.type() == FilterConfig.EntryType.ITEM && !FilterValidation.hasMeltingRecipe(level, e.display())) {
					return false;
				}
			}
		}
		return true;
	}

	public static Preview preview(HeatingStructureBlockEntity be, Level level, FurnaceFilterData draft, FilterConfig currentAlloy, int currentAlloyActivePages) {
		FilterConfig draftAlloy = draft.getAlloy();
		FilterConfig draftMelting = draft.getMelting();
		if (!valid(level, draftAlloy, draftMelting)) {
			return new Preview(false, List.of());
		}
		List<Warning> warnings = new ArrayList<>();
		// Warnings are only computed for smelteries; other structures get an accepted preview with
		// none.
		if (be instanceof SmelteryBlockEntity smeltery) {
			int[] pages = FilterLogic.computePages(be, level, true, draft.getAlloyCondition());
			// Uses the same clamping as scanAndCache, but under the draft's alloy condition.
			int newActivePages = Math.min(pages[1], Math.min(pages[0], FilterConfig.MAX_PAGES));
			if (newActivePages > 0) {
				MultiAlloyingModule module = smeltery.getAlloyingModule();
				// Without tank access every recipe is skipped, so no warnings are produced.
				IAlloyTank alloyTank = module instanceof IAlloyTankAccess access ? access.ralmefen$getAlloyTank() : null;
				for (AlloyRecipe recipe : level.m_7465_().m_44013_(TinkerRecipeTypes.ALLOYING.get())) {
					Fluid output = recipe.getOutput().getFluid();
					boolean oldBlocked = currentAlloy.isBlocked(output, currentAlloyActivePages);
					boolean newBlocked = draftAlloy.isBlocked(output, newActivePages);
					if (newBlocked || alloyTank == null) {
						continue;
					}
					boolean capBlocks = false;
					FilterConfig.FilterEntry entry = draftAlloy.findEntry(output, newActivePages);
					// A TANK limit with a positive amount blocks the recipe once the smeltery
					// holds at least that much of the output.
					if (entry != null && entry.limitType() == FilterConfig.LimitType.TANK && entry.limitMb() > 0) {
						capBlocks = tankAmount(smeltery, output) >= entry.limitMb();
					}
					// warn about recipes the draft unblocks that can run right away
					if (!oldBlocked || capBlocks || alloyTank.getTemperature() < recipe.getTemperature() || !recipe.canPerform(alloyTank)) {
						continue;
					}
					List<FluidStack> fluids = new ArrayList<>();
					for (int i = 0; i < alloyTank.getTanks(); i++) {
						fluids.add(alloyTank.getFluidInTank(i));
					}
					int maxBatches = ManualAlloyExecutor.maxBatches(fluids, recipe, smeltery.getTank().getRemainingSpace());
					// The count is raised to at least 1, so a recipe held back only by tank space
					// still reports one batch.
					warnings.add(new Warning(ForgeRegistries.FLUIDS.getKey(output), Math.max(1, maxBatches)));
				}
			}
		}
		return new Preview(true, warnings);
	}

	private static int tankAmount(SmelteryBlockEntity smeltery, Fluid fluid) {
		int amount = 0;
		// Sums every stack of the fluid, so split stacks count together.
		for (FluidStack stack : smeltery.getTank().getFluids()) {
			if (stack.getFluid() == fluid) {
				amount += stack.getAmount();
			}
		}
		return amount;
	}

	public static void commit(HeatingStructureBlockEntity be, Level level, FurnaceFilterData draft, ServerPlayer player) {
		be.getCapability(FurnaceFilterCapability.FILTER).ifPresent(data -> {
			// In AUTOMATIC mode, ALWAYS and NEVER are replaced with POWERED before saving.
			if (draft.getAlloy().getMode() == FilterConfig.FilterMode.AUTOMATIC) {
				FilterConfig.ActivationMode c = draft.getAlloyCondition();
				if (c == FilterConfig.ActivationMode.ALWAYS || c == FilterConfig.ActivationMode.NEVER) {
					draft.setAlloyCondition(FilterConfig.ActivationMode.POWERED);
				}
			}
			// Copies the draft into the live data by writing it to a tag and reading that tag
			// back.
			data.read(draft.write(new CompoundTag()));
			be.m_6596_();
			// Rescanning before the sync means the player receives updated page counts and block
			// states; in automatic mode this scan can also run alloy batches.
			FilterLogic.scanAndCache(be, level);
			FilterNetwork.sendConfigSync(player, be);
		});
	}
}
