/*
 * Scans the filter blocks inside a heating structure. It caches their page counts and activity in
 * the filter capability and keeps each block's POWERED property in step with its computed
 * activity. For automatic alloy mode on a smeltery, it also detects signal edges on alloy filters
 * and runs AutoAlloyExecutor when one fires. scanAndCache is the entry point, and the other
 * methods are the passes it makes over the structure.
 */
package com.ralmefen.logic;

import com.ralmefen.block.FilterBlock;
import com.ralmefen.block.ModBlocks;
import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockStructureData;

public class FilterLogic {

	/**
	 * Returns {matching filter blocks, of those the active ones} for either the alloy or the
	 * melting kind, and {0, 0} when there is no structure.
	 */
	public static int[] computePages(HeatingStructureBlockEntity be, Level level, boolean alloy, FilterConfig.ActivationMode condition) {
		int[] counts = { 0, 0 };
		MultiblockStructureData mb = be.getStructure();
		if (mb != null) {
			mb.forEachContained(pos -> {
				BlockState state = level.m_8055_(pos);
				if (!(state.m_60734_() instanceof FilterBlock filter)) {
					return;
				}
				boolean isAlloyBlock = state.m_60713_(ModBlocks.SEARED_ALLOY_FILTER.get());
				boolean isMeltingBlock = state.m_60713_(ModBlocks.SEARED_MELTING_FILTER.get()) || state.m_60713_(ModBlocks.SCORCHED_MELTING_FILTER.get());
				// Alloy counts only seared alloy filters, while melting counts both seared and
				// scorched melting filters; other FilterBlocks are ignored.
				if (alloy ? !isAlloyBlock : !isMeltingBlock) {
					return;
				}
				counts[0]++;
				// A block is active if computeActive, given the condition and the position's
				// powered flag from m_276867_, returns true.
				if (filter.computeActive(condition, level.m_276867_(pos))) {
					counts[1]++;
				}
			});
		}
		return counts;
	}

	public static void scanAndCache(HeatingStructureBlockEntity be, Level level) {
		// Does nothing when f_46443_ is set.
		if (level.f_46443_) {
			return;
		}
		IFurnaceFilterData data = be.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
		// Without the capability, both conditions default to POWERED, which is used for the
		// block-state sync.
		FilterConfig.ActivationMode alloyCondition = data != null ? data.getAlloyCondition() : FilterConfig.ActivationMode.POWERED;
		FilterConfig.ActivationMode meltingCondition = data != null ? data.getMeltingCondition() : FilterConfig.ActivationMode.POWERED;
		int[] alloyCounts = computePages(be, level, true, alloyCondition);
		int[] meltingCounts = computePages(be, level, false, meltingCondition);
		// Totals are capped at MAX_PAGES and active counts at the total: 7 blocks with 5 active
		// under a cap of 4 give total 4 and active 4.
		int alloyTotal = Math.min(alloyCounts[0], FilterConfig.MAX_PAGES);
		int alloyActiveCount = Math.min(alloyCounts[1], alloyTotal);
		int meltingTotal = Math.min(meltingCounts[0], FilterConfig.MAX_PAGES);
		int meltingActiveCount = Math.min(meltingCounts[1], meltingTotal);
		if (data != null) {
			data.setAlloyActive(alloyActiveCount > 0);
			data.setAlloyTotalPages(alloyTotal);
			data.setAlloyActivePages(alloyActiveCount);
			data.setMeltingActive(meltingActiveCount > 0);
			data.setMeltingTotalPages(meltingTotal);
			data.setMeltingActivePages(meltingActiveCount);
			// The signal snapshot is only updated while alloy mode is AUTOMATIC on a smeltery, so
			// edges seen in other modes are not recorded.
			if (data.getAlloy().getMode() == FilterConfig.FilterMode.AUTOMATIC && be instanceof SmelteryBlockEntity smeltery) {
				boolean trigger = scanSignalEdgeTrigger(be, level, alloyCondition, data.getAlloySignalSnapshot());
				if (trigger) {
					AutoAlloyExecutor.execute(smeltery);
				}
			}
		}
		// Runs even without the capability, so block states follow the default conditions.
		syncPowered(be, level, alloyCondition, meltingCondition);
	}

	/**
	 * Detects signal edges at alloy filter blocks against the snapshot of the previous scan, updating it.
	 * With POWERED a change to powered triggers, with any other condition a change to unpowered.
	 */
	private static boolean scanSignalEdgeTrigger(HeatingStructureBlockEntity be, Level level,
	                                              FilterConfig.ActivationMode condition, Map<BlockPos, Boolean> snapshot) {
		// Under POWERED a change to powered fires; under any other condition a change to unpowered
		// fires.
		boolean rising = condition == FilterConfig.ActivationMode.POWERED;
		MultiblockStructureData mb = be.getStructure();
		if (mb == null) {
			return false;
		}
		boolean[] trigger = { false };
		// Every alloy filter is visited even after a trigger, so the whole snapshot is refreshed
		// each scan.
		mb.forEachContained(pos -> {
			BlockState state = level.m_8055_(pos);
			if (!state.m_60713_(ModBlocks.SEARED_ALLOY_FILTER.get())) {
				return;
			}
			boolean powered = level.m_276867_(pos);
			BlockPos key = pos.m_7949_();
			Boolean prev = snapshot.get(key);
			snapshot.put(key, powered);
			// A position seen for the first time has no previous value and never fires; under
			// POWERED, false then true fires, while true then false does not.
			if (prev != null && prev != powered && powered == rising) {
				trigger[0] = true;
			}
		});
		return trigger[0];
	}

	private static void syncPowered(HeatingStructureBlockEntity be, Level level, FilterConfig.ActivationMode alloyCondition, FilterConfig.ActivationMode meltingCondition) {
		MultiblockStructureData mb = be.getStructure();
		if (mb == null) {
			return;
		}
		mb.forEachContained(pos -> {
			BlockState state = level.m_8055_(pos);
			if (!(state.m_60734_() instanceof FilterBlock filter)) {
				return;
			}
			// FilterBlocks that are neither alloy nor melting filters keep their current state.
			FilterConfig.ActivationMode condition = null;
			if (state.m_60713_(ModBlocks.SEARED_ALLOY_FILTER.get())) {
				condition = alloyCondition;
			} else if (state.m_60713_(ModBlocks.SEARED_MELTING_FILTER.get()) || state.m_60713_(ModBlocks.SCORCHED_MELTING_FILTER.get())) {
				condition = meltingCondition;
			}
			if (condition != null) {
				setPowered(level, pos, state, filter.computeActive(condition, level.m_276867_(pos)));
			}
		});
	}

	private static void setPowered(Level level, BlockPos pos, BlockState state, boolean active) {
		// The block is written only when POWERED actually changes, using flag 2, which avoids
		// needless block updates on every scan.
		if (state.m_61143_(FilterBlock.POWERED) != active) {
			level.m_7731_(pos, state.m_61124_(FilterBlock.POWERED, active), 2);
		}
	}
}
