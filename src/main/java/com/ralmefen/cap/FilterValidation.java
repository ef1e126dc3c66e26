package com.ralmefen.cap;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidUtil;

import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.melting.IMeltingContainer;
import slimeknights.tconstruct.library.recipe.melting.IMeltingRecipe;
import slimeknights.tconstruct.library.recipe.melting.MeltingRecipeLookup;

/**
 * 筛选列表项的配方校验。
 *
 *  - 合金放入：物品 → 流体（容器液 / 熔炼配方）→ 是否为某合金配方的产物。
 *  - 熔炼放入：物品装有流体，或存在熔炼配方。
 */
public final class FilterValidation {

    /**
     * Only static helpers; never instantiated.
     */
    private FilterValidation() { }

    /** 校验结果。 */
    public enum EntryCheck { VALID, NOT_ALLOY_PRODUCT, NO_MELTING_RECIPE }

    /**
     * PAGE_FULL is returned both for a full page and for an out-of-range page index.
     */
    public enum AddResult { OK, NOT_ALLOY_PRODUCT, NO_MELTING_RECIPE, PAGE_FULL }

    /** 把单个物品包装成 IMeltingContainer，供熔炼配方查找使用。 */
    private static final class SingleStack implements IMeltingContainer {
        /**
         * A single-slot, read-only container: slot 0 holds the stack, other slots are empty and
         * mutators do nothing. The ore rate returns its second argument unchanged.
         */
        private final ItemStack stack;
        private SingleStack(ItemStack st) { this.stack = st; }
        public ItemStack getStack() { return stack; }
        public IMeltingContainer.IOreRate getOreRate() { return (t, a) -> a; }
        public int m_6643_() { return 1; }
        public boolean m_7983_() { return stack.m_41619_(); }
        public ItemStack m_8020_(int i) { return i == 0 ? stack : ItemStack.f_41583_; }
        public ItemStack m_7407_(int i, int n) { return ItemStack.f_41583_; }
        public ItemStack m_8016_(int i) { return ItemStack.f_41583_; }
        public void m_6836_(int i, ItemStack s) { }
        public void m_6596_() { }
        public boolean m_6542_(Player p) { return true; }
        public void m_6211_() { }
    }

    /** 物品 → 流体：先看容器液，再查 MeltingRecipeLookup，最后查熔炼配方。 */
    public static Optional<Fluid> itemToFluid(Level level, ItemStack stack) {
        // 1. 容器携带流体（桶类）—— 直接取容器液
        Optional<FluidStack> fs = FluidUtil.getFluidContained(stack);
        // A non-empty contained fluid wins, even if the item also has a melting recipe.
        if (fs.isPresent() && !fs.get().isEmpty()) return Optional.of(fs.get().getFluid());
        // 2. 熔炼快速查找表
        MeltingRecipeLookup.MeltingFluid mf = MeltingRecipeLookup.findFluid(stack.m_41720_());
        // The quick lookup table is tried before the slower recipe manager search.
        if (!mf.isEmpty()) return Optional.of(mf.result().get().getFluid());
        // 3. 回退到配方管理器查找熔炼配方
        Optional<IMeltingRecipe> rec = level.m_7465_().m_44015_(TinkerRecipeTypes.MELTING.get(), new SingleStack(stack), level);
        // Only the output fluid is used; its amount is ignored.
        if (rec.isPresent()) return Optional.of(rec.get().getOutput(new SingleStack(stack)).getFluid());
        return Optional.empty();
    }

    /** 是否为某合金输出流体（遍历 ALLOYING 配方表，比 .getOutput().getFluid()）。 */
    public static boolean isAlloyOutput(Level level, Fluid fluid) {
        // Scans every alloying recipe on each call and compares the fluid only, ignoring amount.
        List<AlloyRecipe> all = level.m_7465_().m_44013_(TinkerRecipeTypes.ALLOYING.get());
        for (AlloyRecipe ar : all) {
            if (ar.getOutput().getFluid() == fluid) return true;
        }
        return false;
    }

    /** 物品熔炼配方是否存在。 */
    public static boolean hasMeltingRecipe(Level level, ItemStack stack) {
        // The recipe manager fallback catches melting recipes missing from the quick table.
        if (MeltingRecipeLookup.canMelt(stack.m_41720_())) return true;
        return level.m_7465_().m_44015_(TinkerRecipeTypes.MELTING.get(), new SingleStack(stack), level).isPresent();
    }

    /** 合金验证：物品 → 流体 → 是 ALLOYING 配方的产物吗。 */
    public static EntryCheck checkAlloy(Level level, ItemStack stack) {
        Optional<Fluid> f = itemToFluid(level, stack);
        // Fails both when no fluid can be derived and when the fluid is not produced by any alloy
        // recipe.
        if (f.isEmpty() || !isAlloyOutput(level, f.get())) return EntryCheck.NOT_ALLOY_PRODUCT;
        return EntryCheck.VALID;
    }

    /** 熔炼验证：装有流体或存在熔炼配方即可。 */
    public static EntryCheck checkMelting(Level level, ItemStack stack) {
        // Any item holding a non-empty fluid passes, even without a melting recipe.
        if (FluidUtil.getFluidContained(stack).filter(f -> !f.isEmpty()).isPresent()) return EntryCheck.VALID;
        if (hasMeltingRecipe(level, stack)) return EntryCheck.VALID;
        return EntryCheck.NO_MELTING_RECIPE;
    }

    /** 合金加入：验证通过才加，存为 FLUID 项。 */
    public static AddResult addAlloyEntry(Level level, FilterConfig cfg, int page, ItemStack stack) {
        // Bounds are checked here because getPage and addEntry throw on a bad page index.
        if (page < 0 || page >= FilterConfig.MAX_PAGES || cfg.pageFull(page)) return AddResult.PAGE_FULL;
        EntryCheck c = checkAlloy(level, stack);
        if (c != EntryCheck.VALID) return AddResult.NOT_ALLOY_PRODUCT;
        // itemToFluid runs again after checkAlloy; this empty check guards the get below.
        Optional<Fluid> f = itemToFluid(level, stack);
        if (f.isEmpty()) return AddResult.NOT_ALLOY_PRODUCT;
        // display 取数量为 1 的副本
        ItemStack display = stack.m_41777_(); display.m_41764_(1);
        // Alloy entries are always FLUID, so any item yielding that fluid matches, not just this
        // one.
        cfg.addEntry(page, FilterConfig.FilterEntry.fluid(f.get(), display));
        return AddResult.OK;
    }

    /** 熔炼加入：验证通过才加。容器液→存 FLUID；否则→存 ITEM。 */
    public static AddResult addMeltingEntry(Level level, FilterConfig cfg, int page, ItemStack stack) {
        if (page < 0 || page >= FilterConfig.MAX_PAGES || cfg.pageFull(page)) return AddResult.PAGE_FULL;
        Optional<FluidStack> fs = FluidUtil.getFluidContained(stack);
        // Fluid containers are stored as FLUID entries, matching any source of that fluid.
        if (fs.isPresent() && !fs.get().isEmpty()) {
            ItemStack display = stack.m_41777_(); display.m_41764_(1);
            cfg.addEntry(page, FilterConfig.FilterEntry.fluid(fs.get().getFluid(), display));
            return AddResult.OK;
        }
        if (!hasMeltingRecipe(level, stack)) return AddResult.NO_MELTING_RECIPE;
        ItemStack display = stack.m_41777_(); display.m_41764_(1);
        // Other items are stored as ITEM entries, which match only this item.
        cfg.addEntry(page, FilterConfig.FilterEntry.item(display));
        return AddResult.OK;
    }
}
