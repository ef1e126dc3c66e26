/*
 * Block entity shared by the filter blocks: its superclass keeps the link to a heating structure's
 * master controller, and it holds the texture name of the item it was placed from, set by
 * updateTexture and carried through the block's tag by load and saveAdditional.
 */
package com.ralmefen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.mantle.block.entity.IRetexturedBlockEntity;
import slimeknights.tconstruct.common.multiblock.ServantTileEntity;

/**
 * 三种筛选器共用的 BlockEntity：作为炉子结构的从属方块记录主控制器，并保存放置时物品的材质。
 */
public class FilterBlockEntity extends ServantTileEntity implements IRetexturedBlockEntity {

    private static final String TAG_TEXTURE = "texture";

    private String texture = "";

    public FilterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.FILTER_BE.get(), pos, state);
    }

    @Override
    public String getTextureName() {
        return texture;
    }

    @Override
    public void updateTexture(String name) {
        texture = name;
        m_6596_();
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        texture = tag.m_128461_(TAG_TEXTURE);
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        // An empty texture name writes no key to the tag.
        if (!texture.isEmpty()) {
            tag.m_128359_(TAG_TEXTURE, texture);
        }
    }
}
