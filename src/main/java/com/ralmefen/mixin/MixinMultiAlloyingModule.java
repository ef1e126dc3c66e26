/*
 * Mixin into the smeltery's multi-recipe alloying module that lets a filter capability on the
 * parent smeltery decide which alloy recipes the module may run. The recipe lookups inside doAlloy
 * and iterateRecipes are redirected to ralmefen$filterRecipes. That method reads the alloy
 * FilterConfig and returns an empty list, a filtered copy or the untouched recipe list.
 * ralmefen$blocked and ralmefen$tankAmount supply the per-recipe test. The shadowed alloy tank is
 * exposed through IAlloyTankAccess.
 */
package com.ralmefen.mixin;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.IFurnaceFilterData;
import com.ralmefen.logic.IAlloyTankAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import slimeknights.mantle.block.entity.MantleBlockEntity;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.alloying.IAlloyTank;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.alloying.MultiAlloyingModule;

@Mixin(MultiAlloyingModule.class)
public abstract class MixinMultiAlloyingModule implements IAlloyTankAccess {

    @Shadow @Final private MantleBlockEntity parent;
    @Shadow @Final private IAlloyTank alloyTank;

    @Override
    public IAlloyTank ralmefen$getAlloyTank() {
        // Hands the module's shadowed alloy tank to callers that only see the IAlloyTankAccess
        // interface.
        return alloyTank;
    }

    /**
     * The redirect only rewrites the call sites inside doAlloy and iterateRecipes, so calling
     * getRecipes through this invoker returns the unfiltered list and the filter never feeds on
     * its own output.
     */
    @Invoker("getRecipes")
    abstract List<AlloyRecipe> ralmefen$invokeGetRecipes();

    // 自动合金时按过滤配置筛掉被屏蔽的配方；MANUAL / AUTOMATIC 模式下不提供任何配方
    @Redirect(
            method = {"doAlloy", "iterateRecipes"},
            at = @At(value = "INVOKE", target = "Lslimeknights/tconstruct/smeltery/block/entity/module/alloying/MultiAlloyingModule;getRecipes()Ljava/util/List;")
    )
    private List<AlloyRecipe> ralmefen$filterRecipes(MultiAlloyingModule self) {
        // Only smeltery parents are filtered; any other parent, or a missing capability, falls
        // through to the unfiltered list at the end.
        if (parent instanceof SmelteryBlockEntity te) {
            var cap = te.getCapability(FurnaceFilterCapability.FILTER).orElse(null);
            if (cap != null) {
                FilterConfig config = cap.getAlloy();
                FilterConfig.FilterMode mode = config.getMode();
                if (mode == FilterConfig.FilterMode.MANUAL || mode == FilterConfig.FilterMode.AUTOMATIC) {
                    // An empty list leaves the alloying loop nothing to run, so no automatic
                    // alloying happens in either of these two modes; every other mode continues to
                    // the check below.
                    return new ArrayList<>();
                }

                // BLACKLIST / WHITELIST：有条件时只用激活页的条目
                if (cap.getAlloyActive()) {
                    // The active page count is read once and passed to every recipe test, so all
                    // recipes in this call are judged against the same pages; an inactive
                    // condition skips filtering entirely.
                    int activePages = cap.getAlloyActivePages();
                    // toList's result is copied into an ArrayList, so the caller receives a list
                    // it can modify.
                    return new ArrayList<>(ralmefen$invokeGetRecipes().stream()
                            .filter(recipe -> !ralmefen$blocked(te, cap, config, mode, activePages, recipe))
                            .toList());
                }
            }
        }
        // Reached for non-smeltery parents, a missing capability, or an inactive condition in the
        // remaining modes.
        return ralmefen$invokeGetRecipes();
    }

    /**
     * 综合判断配方是否被屏蔽:
     * 1. 配置在激活页内判定该流体被屏蔽 → 屏蔽
     * 2. 白名单 TANK 配额 → 当前液罐已有量 ≥ 配额时暂停
     */
    private boolean ralmefen$blocked(SmelteryBlockEntity te,
                                         IFurnaceFilterData cap,
                                         FilterConfig config,
                                         FilterConfig.FilterMode mode,
                                         int activePages,
                                         AlloyRecipe recipe) {
        // Filtering keys on the recipe's output fluid, so every recipe that produces the same
        // fluid gets the same verdict.
        Fluid fluid = recipe.getOutput().getFluid();
        if (config.isBlocked(fluid, activePages)) return true;
        if (mode == FilterConfig.FilterMode.WHITELIST) {
            FilterConfig.FilterEntry entry = config.findEntry(fluid, activePages);
            // A TANK quota applies only in WHITELIST mode with a positive limit. With a limit of
            // 1000 mB, the recipe pauses once the smeltery holds 1000 mB or more of that fluid and
            // resumes at 999 mB.
            if (entry != null && entry.limitType() == FilterConfig.LimitType.TANK && entry.limitMb() > 0) {
                return ralmefen$tankAmount(te, fluid) >= entry.limitMb();
            }
        }
        return false;
    }

    /**
     * Adds up every stack in the smeltery tank whose fluid is the same instance as f, across
     * separate stacks; it returns 0 when none is present.
     */
    private int ralmefen$tankAmount(SmelteryBlockEntity te, Fluid f) {
        int amt = 0;
        for (var fs : te.getTank().getFluids()) {
            if (fs.getFluid() == f) amt += fs.getAmount();
        }
        return amt;
    }
}
