/*
 * Holds one filter's settings: a mode plus five fixed pages of up to nine entries, each naming an
 * item or a fluid by registry id and carrying an optional mB limit. Queries walk only the first
 * enabledPageCount pages, in page order. The matches methods decide list membership, and isBlocked
 * turns that membership into a verdict according to the mode. write and read round-trip everything
 * through NBT; read also accepts a flat entries list, which it spreads across the pages.
 */
package com.ralmefen.cap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 单筛选器的白/黑名单配置（物品 ResourceLocation + 流体 ResourceLocation 混合列表）。
 *
 * 列表按页存储（每页 PAGE_SIZE 项，共 MAX_PAGES 页），并带有筛选模式。
 */
public class FilterConfig {

    /**
     * Nine per page over five pages gives at most 45 entries, the same cap the flat NBT format
     * uses.
     */
    public static final int PAGE_SIZE = 9;
    public static final int MAX_PAGES = 5;

    /**
     * isValidMode decides which values a given filter kind may use; isBlocked treats BLOCK_ALL,
     * MANUAL and AUTOMATIC alike by rejecting everything.
     */
    public enum FilterMode {
        /** 全部拒绝（仅熔炼筛选器可用） */
        BLOCK_ALL,
        /** 白名单：只放过列表内 */
        WHITELIST,
        /** 黑名单：拒绝列表内 */
        BLACKLIST,
        /** 手动模式（仅合金筛选器可用） */
        MANUAL,
        /** 自动模式（仅合金筛选器可用） */
        AUTOMATIC
    }

    /** 激活模式 */
    public enum ActivationMode {
        /** 常开 */
        ALWAYS,
        /** 不激活 */
        NEVER,
        /** 有红石信号时激活 */
        POWERED,
        /** 无红石信号时激活 */
        NOT_POWERED
    }

    /** 列表项的数量限制类型。 */
    public enum LimitType {
        NONE,
        /**
         * An entry's limitMb and limitBatchMb hold the numbers for this type; the item and fluid
         * factories create entries as NONE with both at zero.
         */
        TANK
    }

    public enum EntryType { ITEM, FLUID }

    /**
     * 一条列表项。两种表示：
     *  - ITEM：物品的 ResourceLocation（匹配该物品本身）；
     *  - FLUID：流体的 ResourceLocation（匹配该流体，或熔炼后会得到该流体的物品）。
     * display 是显示用的图标物品。
     */
    public record FilterEntry(EntryType type, ResourceLocation id, ItemStack display,
            LimitType limitType, int limitMb, int limitBatchMb) {
        /**
         * Stores the item's registry key and a copy of the stack as its icon, with no limit.
         */
        public static FilterEntry item(ItemStack input) {
            return new FilterEntry(EntryType.ITEM,
                    BuiltInRegistries.f_257033_.m_7981_(input.m_41720_()),
                    input.m_41777_(), LimitType.NONE, 0, 0);
        }
        /**
         * The key comes from the Forge fluid registry; the icon stack is copied.
         */
        public static FilterEntry fluid(Fluid fluid, ItemStack fluidIcon) {
            return new FilterEntry(EntryType.FLUID, ForgeRegistries.FLUIDS.getKey(fluid),
                    fluidIcon.m_41777_(), LimitType.NONE, 0, 0);
        }

        /**
         * Returns a new record with the same type, id and icon; records are immutable, so changing
         * a limit means storing the returned entry in place of the old one.
         */
        public FilterEntry withLimit(LimitType limitType, int limitMb, int limitBatchMb) {
            return new FilterEntry(type, id, display, limitType, limitMb, limitBatchMb);
        }
    }

    // ===== 状态 =====
    private FilterMode mode = FilterMode.WHITELIST; // 默认白名单
    /**
     * Always exactly MAX_PAGES lists, filled in the constructor, so page indices 0 to 4 are valid
     * and any other index throws from List.get.
     */
    private final java.util.List<java.util.List<FilterEntry>> pages = new java.util.ArrayList<>();

    public FilterConfig() {
        for (int i = 0; i < MAX_PAGES; i++) pages.add(new java.util.ArrayList<>());
    }

    public FilterMode getMode() { return mode; }
    public void setMode(FilterMode m) { this.mode = m; }

    /**
     * Returns the stored list itself rather than a copy, so changes to it change the config
     * directly.
     */
    public java.util.List<FilterEntry> getPage(int page) {
        return pages.get(page);
    }

    /** 加入一项；同页重复或页满返回 false。 */
    public boolean addEntry(int page, FilterEntry e) {
        java.util.List<FilterEntry> list = pages.get(page);
        // Fullness is checked first, so a full page rejects even a new id.
        if (list.size() >= PAGE_SIZE) return false;
        // Duplicates are judged by type and id only; the same id may still appear on another page,
        // or once as an item and once as a fluid entry.
        for (FilterEntry x : list)
            if (x.type() == e.type() && x.id().equals(e.id())) return false;
        list.add(e);
        return true;
    }

    /** 判断某页是否已满。 */
    public boolean pageFull(int page) { return pages.get(page).size() >= PAGE_SIZE; }

    /** 合金筛选器不能用 BLOCK_ALL；MANUAL / AUTOMATIC 仅合金筛选器可用；黑白名单都可用。 */
    public static boolean isValidMode(boolean isAlloy, FilterMode mode) {
        // Example: an alloy filter asking for BLOCK_ALL gets false, a melting filter asking for
        // MANUAL gets false, and either kind may use WHITELIST.
        return switch (mode) {
            case BLOCK_ALL -> !isAlloy;
            case MANUAL, AUTOMATIC -> isAlloy;
            case WHITELIST, BLACKLIST -> true;
        };
    }

    public void removeEntry(int page, int index) {
        java.util.List<FilterEntry> list = pages.get(page);
        // An out-of-range index is ignored, but an invalid page index still throws.
        if (index >= 0 && index < list.size()) list.remove(index);
    }

    /** pages 内是否包含给定物品匹配项。 */
    public boolean matches(ItemStack stack, int enabledPageCount) {
        // Counts above MAX_PAGES are clamped; a zero or negative count skips the loop and returns
        // false.
        int safeCount = Math.min(enabledPageCount, MAX_PAGES);
        for (int page = 0; page < safeCount; page++) {
            for (FilterEntry e : pages.get(page)) {
                if (e.type() == EntryType.ITEM) {
                    // Resolves the stored key back to an item and compares by identity, so stack
                    // size and NBT don't affect the match.
                    if (BuiltInRegistries.f_257033_.m_7745_(e.id()) == stack.m_41720_()) return true;
                } else {
                    // 这个物品熔出来的流体若在列表里 → 也算匹配
                    slimeknights.tconstruct.library.recipe.melting.MeltingRecipeLookup.MeltingFluid mf =
                            slimeknights.tconstruct.library.recipe.melting.MeltingRecipeLookup.findFluid(stack.m_41720_());
                    // The melting lookup runs once for each FLUID entry; an item with no melting
                    // result gives an empty lookup and matches no fluid entry.
                    if (!mf.isEmpty() && ForgeRegistries.FLUIDS.getValue(e.id()) == mf.result().get().getFluid()) return true;
                }
            }
        }
        return false;
    }

    /** pages 内是否包含给定流体匹配项（只看 FLUID 项）。 */
    public boolean matches(Fluid fluid, int enabledPageCount) {
        int safeCount = Math.min(enabledPageCount, MAX_PAGES);
        for (int page = 0; page < safeCount; page++) {
            for (FilterEntry e : pages.get(page)) {
                if (e.type() == EntryType.FLUID) {
                    if (ForgeRegistries.FLUIDS.getValue(e.id()) == fluid) return true; // 直接 FLUID 项
                }
                // 物品项的匹配靠 matches(ItemStack)；流体侧只看 FLUID 项
            }
        }
        return false;
    }

    @javax.annotation.Nullable
    public FilterEntry findEntry(Fluid fluid, int enabledPageCount) {
        int safeCount = Math.min(enabledPageCount, MAX_PAGES);
        for (int page = 0; page < safeCount; page++) {
            for (FilterEntry e : pages.get(page)) {
                // Returns the first FLUID entry for this fluid in page order, or null if no
                // enabled page holds one; since addEntry only rejects duplicates within a page, a
                // later page's entry for the same fluid is never reached.
                if (e.type() == EntryType.FLUID && ForgeRegistries.FLUIDS.getValue(e.id()) == fluid) return e;
            }
        }
        return null;
    }

    /** 给定欲塞入的物品，按当前模式 + 列表判定"是否被拒"。 */
    public boolean isBlocked(ItemStack stack, int enabledPageCount) {
        return isBlocked(stack, enabledPageCount, null);
    }

    /** 给定欲塞入的物品 + 预解析输出流体，按当前模式 + 列表判定"是否被拒"。 */
    public boolean isBlocked(ItemStack stack, int enabledPageCount, @javax.annotation.Nullable FluidStack output) {
        // The item match is tried first; the preresolved output fluid is consulted only when the
        // item itself didn't match and the output is non-null and non-empty.
        boolean in = matches(stack, enabledPageCount);
        if (!in && output != null && !output.isEmpty()) in = matches(output.getFluid(), enabledPageCount);
        // Worked cases: WHITELIST with empty pages leaves in false and so blocks every stack;
        // BLACKLIST with a fluid listed blocks any stack whose output is that fluid.
        return switch (mode) {
            case BLOCK_ALL -> true;                                  // 全部拒绝
            case MANUAL, AUTOMATIC -> true;                        // 手动 / 自动模式在此一律拒绝
            case WHITELIST -> !in;
            case BLACKLIST -> in;
        };
    }

    /** 给定要产出的流体，判定"是否被拒"。 */
    public boolean isBlocked(Fluid fluid, int enabledPageCount) {
        // Only the two list modes consult the pages; the other three block without any lookup.
        return switch (mode) {
            case BLOCK_ALL -> true;
            case MANUAL, AUTOMATIC -> true;
            case WHITELIST -> !matches(fluid, enabledPageCount);
            case BLACKLIST -> matches(fluid, enabledPageCount);
        };
    }

    // ===== NBT 序列化 =====
    private static final String TAG_MODE = "mode";
    private static final String TAG_PAGES = "pages";
    private static final String TAG_ENTRIES = "entries"; // 扁平格式，最多 45 项

    public CompoundTag write(CompoundTag nbt) {
        // The mode and every enum field are saved by ordinal, so reordering any of these enums
        // changes how saved data reads back.
        nbt.m_128344_(TAG_MODE, (byte) mode.ordinal());
        ListTag pagesTag = new ListTag();
        // All five pages are written, empty ones included, so each entry keeps its page position
        // on reload.
        for (java.util.List<FilterEntry> page : pages) {
            ListTag pageTag = new ListTag();
            for (FilterEntry e : page) {
                CompoundTag et = new CompoundTag();
                et.m_128344_("type", (byte) e.type().ordinal());
                et.m_128359_("id", e.id().toString());
                et.m_128365_("display", e.display().m_41739_(new CompoundTag()));
                et.m_128344_("limitType", (byte) e.limitType().ordinal());
                et.m_128405_("limitMb", e.limitMb());
                et.m_128405_("limitBatchMb", e.limitBatchMb());
                pageTag.add(et);
            }
            pagesTag.add(pageTag);
        }
        nbt.m_128365_(TAG_PAGES, pagesTag);
        return nbt;
    }

    public static FilterConfig read(CompoundTag nbt) {
        FilterConfig cfg = new FilterConfig();
        // A missing or out-of-range mode leaves the default WHITELIST in place.
        if (nbt.m_128425_(TAG_MODE, 1)) {
            FilterMode[] modes = FilterMode.values();
            int mi = nbt.m_128445_(TAG_MODE);
            if (mi >= 0 && mi < modes.length) cfg.mode = modes[mi];
        }
        if (nbt.m_128425_(TAG_PAGES, 9)) {
            ListTag pagesTag = nbt.m_128437_(TAG_PAGES, 9);
            // Pages beyond five, and entries beyond nine on a page, are dropped.
            int pc = Math.min(pagesTag.size(), MAX_PAGES);
            for (int p = 0; p < pc; p++) {
                ListTag pageTag = pagesTag.m_128744_(p);
                java.util.List<FilterEntry> page = cfg.pages.get(p);
                for (int i = 0; i < pageTag.size() && i < PAGE_SIZE; i++) {
                    FilterEntry e = readEntry(pageTag.m_128728_(i));
                    // Entries that readEntry rejects are skipped, so later entries move up within
                    // their page.
                    if (e != null) page.add(e);
                }
            }
        } else if (nbt.m_128425_(TAG_ENTRIES, 9)) {
            // This flat list is only read, never written here; entry i goes to page i / 9, so
            // index 20 lands on page 2, and only the first 45 are kept.
            ListTag flat = nbt.m_128437_(TAG_ENTRIES, 10);
            for (int i = 0; i < flat.size() && i < PAGE_SIZE * MAX_PAGES; i++) {
                FilterEntry e = readEntry(flat.m_128728_(i));
                if (e != null) cfg.pages.get(i / PAGE_SIZE).add(e);
            }
        }
        return cfg;
    }

    private static FilterEntry readEntry(CompoundTag et) {
        EntryType[] types = EntryType.values();
        int ti = et.m_128445_("type");
        // An unknown type ordinal rejects the whole entry.
        if (ti < 0 || ti >= types.length) return null;
        ResourceLocation eid = ResourceLocation.m_135820_(et.m_128461_("id"));
        ItemStack disp = ItemStack.m_41712_(et.m_128469_("display"));
        // An id that parses to null also rejects the entry; the display stack has already been
        // read by then.
        if (eid == null) return null;
        LimitType[] limitTypes = LimitType.values();
        int limitIndex = et.m_128445_("limitType");
        // An out-of-range limit type falls back to NONE instead of rejecting the entry.
        LimitType limitType = limitIndex >= 0 && limitIndex < limitTypes.length ? limitTypes[limitIndex] : LimitType.NONE;
        return new FilterEntry(types[ti], eid, disp, limitType, et.m_128451_("limitMb"), et.m_128451_("limitBatchMb"));
    }

    /** 工具：把 mB 拆开显示用，如 360 → "360mB（4锭0粒）" */
    public static String formatMb(int mb) {
        // Example: 95 mB gives 1 ingot, 0 dust and 5 left over, so the result is 95mB（1锭0粒+5mB）.
        int ingots = mb / 90;       // 90 mB = 1 锭（nugget 10 mB ×9 = 90）
        int dust = (mb % 90) / 10;  // 10 mB = 1 粒
        int leftover = mb % 10;     // 不足 1 粒的余量
        // Amounts under 10 mB show only the raw number, e.g. 5 gives 5mB, while 25 gives
        // 25mB（0锭2粒+5mB）.
        if (ingots == 0 && dust == 0) return mb + "mB";
        String tail = ingots + "锭" + dust + "粒";
        if (leftover != 0) tail += "+" + leftover + "mB";
        return mb + "mB（" + tail + "）";
    }
}
