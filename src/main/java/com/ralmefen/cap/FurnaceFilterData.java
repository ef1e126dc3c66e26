/*
 * Holds one controller's filter state for two independent channels, alloying and melting: a
 * FilterConfig, an activation condition, an active flag and total/active page counts for each,
 * plus, for alloying only, a recipe-to-batch map and a position-to-signal snapshot. The getters
 * return the live objects, so callers change the configs and maps in place rather than through
 * setters. write stores everything except the signal snapshot under fixed keys. read restores only
 * the keys that are present and keeps current values for the rest; the auto-batch map is the
 * exception and is always cleared first.
 */
package com.ralmefen.cap;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

/** 过滤数据默认实现 */
public class FurnaceFilterData implements IFurnaceFilterData {

    /**
     * These key strings are the saved format; renaming one makes tags saved earlier load as if
     * that value were absent.
     */
    private static final String TAG_ALLOY = "alloy";
    private static final String TAG_MELTING = "melting";
    private static final String TAG_ALLOY_CONDITION = "alloyCondition";
    private static final String TAG_MELTING_CONDITION = "meltingCondition";
    private static final String TAG_ALLOY_ACTIVE = "alloyActive";
    private static final String TAG_MELTING_ACTIVE = "meltingActive";
    private static final String TAG_ALLOY_TOTAL = "alloyTotalPages";
    private static final String TAG_ALLOY_ACTIVE_PAGES = "alloyActivePages";
    private static final String TAG_MELTING_TOTAL = "meltingTotalPages";
    private static final String TAG_MELTING_ACTIVE_PAGES = "meltingActivePages";
    private static final String TAG_ALLOY_AUTO = "alloyAutoBatches";

    /**
     * Final so the capability always hands out the same config objects; read copies loaded pages
     * into them instead of swapping them.
     */
    private final FilterConfig alloy = new FilterConfig();
    private final FilterConfig melting = new FilterConfig();
    /**
     * Used when no condition has been loaded or the saved byte is out of range.
     */
    private FilterConfig.ActivationMode alloyCondition = FilterConfig.ActivationMode.POWERED;
    private FilterConfig.ActivationMode meltingCondition = FilterConfig.ActivationMode.POWERED;
    /**
     * Page counters start at zero; nothing here checks that active pages stay within total pages
     * or that either is non-negative.
     */
    private boolean alloyActive = false;
    private boolean meltingActive = false;
    private int alloyTotalPages = 0;
    private int alloyActivePages = 0;
    private int meltingTotalPages = 0;
    private int meltingActivePages = 0;
    /**
     * LinkedHashMap keeps insertion order, so write emits recipes in the order they were added and
     * read rebuilds the same order.
     */
    private final Map<ResourceLocation, Integer> alloyAutoBatches = new LinkedHashMap<>();
    /** 仅内存，不写盘 */
    private final Map<BlockPos, Boolean> alloySignalSnapshot = new HashMap<>();

    @Override
    public FilterConfig getAlloy() {
        return alloy;
    }

    @Override
    public FilterConfig getMelting() {
        return melting;
    }

    @Override
    public FilterConfig.ActivationMode getAlloyCondition() {
        return alloyCondition;
    }

    @Override
    public void setAlloyCondition(FilterConfig.ActivationMode mode) {
        alloyCondition = mode;
    }

    @Override
    public FilterConfig.ActivationMode getMeltingCondition() {
        return meltingCondition;
    }

    @Override
    public void setMeltingCondition(FilterConfig.ActivationMode mode) {
        meltingCondition = mode;
    }

    @Override
    public boolean getAlloyActive() {
        return alloyActive;
    }

    @Override
    public void setAlloyActive(boolean active) {
        this.alloyActive = active;
    }

    @Override
    public boolean getMeltingActive() {
        return meltingActive;
    }

    @Override
    public void setMeltingActive(boolean active) {
        this.meltingActive = active;
    }

    @Override
    public int getAlloyTotalPages() {
        return alloyTotalPages;
    }

    @Override
    public int getAlloyActivePages() {
        return alloyActivePages;
    }

    @Override
    public int getMeltingTotalPages() {
        return meltingTotalPages;
    }

    @Override
    public int getMeltingActivePages() {
        return meltingActivePages;
    }

    @Override
    public void setAlloyTotalPages(int pages) {
        alloyTotalPages = pages;
    }

    @Override
    public void setAlloyActivePages(int pages) {
        alloyActivePages = pages;
    }

    @Override
    public void setMeltingTotalPages(int pages) {
        meltingTotalPages = pages;
    }

    @Override
    public void setMeltingActivePages(int pages) {
        meltingActivePages = pages;
    }

    /**
     * Returns the live field; entries callers add or remove here are exactly what write saves
     * next.
     */
    @Override
    public Map<ResourceLocation, Integer> getAlloyAutoBatches() {
        return alloyAutoBatches;
    }

    @Override
    public Map<BlockPos, Boolean> getAlloySignalSnapshot() {
        return alloySignalSnapshot;
    }

    @Override
    public CompoundTag write(CompoundTag nbt) {
        nbt.m_128365_(TAG_ALLOY, alloy.write(new CompoundTag()));
        nbt.m_128365_(TAG_MELTING, melting.write(new CompoundTag()));
        // The condition is saved as its enum ordinal in one byte, so reordering the ActivationMode
        // constants changes which mode an old save loads as.
        nbt.m_128344_(TAG_ALLOY_CONDITION, (byte) alloyCondition.ordinal());
        nbt.m_128344_(TAG_MELTING_CONDITION, (byte) meltingCondition.ordinal());
        nbt.m_128379_(TAG_ALLOY_ACTIVE, alloyActive);
        nbt.m_128379_(TAG_MELTING_ACTIVE, meltingActive);
        nbt.m_128405_(TAG_ALLOY_TOTAL, alloyTotalPages);
        nbt.m_128405_(TAG_ALLOY_ACTIVE_PAGES, alloyActivePages);
        nbt.m_128405_(TAG_MELTING_TOTAL, meltingTotalPages);
        nbt.m_128405_(TAG_MELTING_ACTIVE_PAGES, meltingActivePages);
        // Each entry becomes a compound holding the recipe id string and the batch count; values
        // are written as they are, including zero or negative, which read later drops.
        ListTag autoTag = new ListTag();
        for (Map.Entry<ResourceLocation, Integer> e : alloyAutoBatches.entrySet()) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("recipe", e.getKey().toString());
            tag.m_128405_("batches", e.getValue());
            autoTag.add(tag);
        }
        nbt.m_128365_(TAG_ALLOY_AUTO, autoTag);
        return nbt;
    }

    @Override
    public void read(CompoundTag nbt) {
        if (nbt.m_128441_(TAG_ALLOY)) {
            // Parses into a temporary config, then copies the mode and every page up to MAX_PAGES
            // into the existing alloy config; each page is cleared first, so a page missing from
            // the tag ends up empty rather than keeping old items.
            FilterConfig loaded = FilterConfig.read(nbt.m_128469_(TAG_ALLOY));
            alloy.setMode(loaded.getMode());
            for (int p = 0; p < FilterConfig.MAX_PAGES; p++) {
                alloy.getPage(p).clear();
                alloy.getPage(p).addAll(loaded.getPage(p));
            }
        }
        if (nbt.m_128441_(TAG_MELTING)) {
            // Same in-place copy for the melting config.
            FilterConfig loaded = FilterConfig.read(nbt.m_128469_(TAG_MELTING));
            melting.setMode(loaded.getMode());
            for (int p = 0; p < FilterConfig.MAX_PAGES; p++) {
                melting.getPage(p).clear();
                melting.getPage(p).addAll(loaded.getPage(p));
            }
        }
        // Saved ordinals are mapped back through values(), the inverse of write's ordinal().
        FilterConfig.ActivationMode[] conditions = FilterConfig.ActivationMode.values();
        // 1 = 字节标签
        if (nbt.m_128425_(TAG_ALLOY_CONDITION, 1)) {
            int index = nbt.m_128445_(TAG_ALLOY_CONDITION);
            // An index outside the array, such as one equal to conditions.length, is ignored and
            // the current condition is kept.
            if (index >= 0 && index < conditions.length) {
                alloyCondition = conditions[index];
            }
        }
        if (nbt.m_128425_(TAG_MELTING_CONDITION, 1)) {
            int index = nbt.m_128445_(TAG_MELTING_CONDITION);
            if (index >= 0 && index < conditions.length) {
                meltingCondition = conditions[index];
            }
        }
        // A missing key leaves the field unchanged rather than resetting it to its default.
        if (nbt.m_128441_(TAG_ALLOY_ACTIVE)) {
            alloyActive = nbt.m_128471_(TAG_ALLOY_ACTIVE);
        }
        if (nbt.m_128441_(TAG_MELTING_ACTIVE)) {
            meltingActive = nbt.m_128471_(TAG_MELTING_ACTIVE);
        }
        if (nbt.m_128441_(TAG_ALLOY_TOTAL)) {
            alloyTotalPages = nbt.m_128451_(TAG_ALLOY_TOTAL);
        }
        if (nbt.m_128441_(TAG_ALLOY_ACTIVE_PAGES)) {
            alloyActivePages = nbt.m_128451_(TAG_ALLOY_ACTIVE_PAGES);
        }
        if (nbt.m_128441_(TAG_MELTING_TOTAL)) {
            meltingTotalPages = nbt.m_128451_(TAG_MELTING_TOTAL);
        }
        if (nbt.m_128441_(TAG_MELTING_ACTIVE_PAGES)) {
            meltingActivePages = nbt.m_128451_(TAG_MELTING_ACTIVE_PAGES);
        }
        // Cleared unconditionally, so a tag without the list yields an empty map, unlike every
        // other field, which keeps its value.
        alloyAutoBatches.clear();
        // 9 = 列表标签，10 = 复合标签
        if (nbt.m_128425_(TAG_ALLOY_AUTO, 9)) {
            // Elements are read as compounds, matching what write produced.
            ListTag autoTag = nbt.m_128437_(TAG_ALLOY_AUTO, 10);
            for (int i = 0; i < autoTag.size(); i++) {
                CompoundTag tag = autoTag.m_128728_(i);
                // An entry is skipped when the id parse gives null or when batches is not
                // positive, e.g. a saved entry with batches 0 is dropped.
                ResourceLocation recipe = ResourceLocation.m_135820_(tag.m_128461_("recipe"));
                if (recipe != null && tag.m_128451_("batches") > 0) {
                    alloyAutoBatches.put(recipe, tag.m_128451_("batches"));
                }
            }
        }
    }
}
