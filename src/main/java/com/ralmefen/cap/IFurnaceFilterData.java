/*
 * Contract for the controller's filter data: paired accessors for the alloying and melting
 * channels, live map accessors for alloy auto batches and the signal snapshot, and write/read for
 * NBT. FurnaceFilterCapability exposes an implementation under its FILTER handle.
 */
package com.ralmefen.cap;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** 挂在熔炉控制器上的过滤数据能力 */
public interface IFurnaceFilterData {

    FilterConfig getAlloy();

    FilterConfig getMelting();

    FilterConfig.ActivationMode getAlloyCondition();

    void setAlloyCondition(FilterConfig.ActivationMode mode);

    FilterConfig.ActivationMode getMeltingCondition();

    void setMeltingCondition(FilterConfig.ActivationMode mode);

    boolean getAlloyActive();

    void setAlloyActive(boolean active);

    boolean getMeltingActive();

    void setMeltingActive(boolean active);

    int getAlloyTotalPages();

    int getAlloyActivePages();

    int getMeltingTotalPages();

    int getMeltingActivePages();

    void setAlloyTotalPages(int pages);

    void setAlloyActivePages(int pages);

    void setMeltingTotalPages(int pages);

    void setMeltingActivePages(int pages);

    /**
     * Recipe id to batch count; the implementation saves and reloads only positive counts.
     */
    Map<ResourceLocation, Integer> getAlloyAutoBatches();

    /**
     * 按方块位置记录的合金信号状态快照。
     */
    Map<BlockPos, Boolean> getAlloySignalSnapshot();

    /**
     * Writes into the given tag and returns it.
     */
    CompoundTag write(CompoundTag nbt);

    void read(CompoundTag nbt);
}
