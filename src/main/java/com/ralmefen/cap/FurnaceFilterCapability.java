/*
 * Attaches one serializable filter-data object to Tinkers' smeltery and foundry controller block
 * entities when the attach event fires for a block entity, and exposes it under the FILTER handle.
 * Lookups through getCapability ignore the side and return an empty LazyOptional for any other
 * capability. Saving and loading go to the data's own write and read, so the filter state persists
 * inside the block entity's NBT.
 */
package com.ralmefen.cap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import slimeknights.tconstruct.smeltery.block.entity.controller.FoundryBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;

/**
 * 安装在熔炉控制器上的过滤能力（Capability 方案）。
 */
public class FurnaceFilterCapability {

    /** 过滤数据的 Capability 句柄 */
    public static final Capability<IFurnaceFilterData> FILTER =
            CapabilityManager.get(new CapabilityToken<IFurnaceFilterData>() {});

    /** 给冶炼炉与铸造厂控制器附加过滤能力 */
    public static void attach(AttachCapabilitiesEvent<BlockEntity> event) {
        BlockEntity be = event.getObject();
        // 只给熔炉控制器（多方块主 BE）附能力，避免每个内部 BE 各挂一份
        if (be instanceof SmelteryBlockEntity || be instanceof FoundryBlockEntity) {
            event.addCapability(new ResourceLocation("tinkers_strainer:furnace_filter"), new ICapabilitySerializable<CompoundTag>() {
                // One data instance per attached block entity; every FILTER lookup wraps this same
                // object, so edits made through any lookup are what serializeNBT later saves.
                private final FurnaceFilterData data = new FurnaceFilterData();
                @Nonnull
                @Override
                public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
                    // Identity comparison against the FILTER handle.
                    return cap == FILTER ? LazyOptional.of(() -> data).cast() : LazyOptional.empty();
                }
                @Override
                public CompoundTag serializeNBT() {
                    // Starts from an empty tag, so the saved tag holds only the keys that the
                    // data's write method puts in.
                    return data.write(new CompoundTag());
                }
                @Override
                public void deserializeNBT(CompoundTag nbt) {
                    // Loading fills the existing instance in place rather than replacing it, so
                    // references handed out earlier stay valid.
                    data.read(nbt);
                }
            });
        }
    }
}
