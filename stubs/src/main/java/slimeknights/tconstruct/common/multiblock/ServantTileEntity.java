// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.common.multiblock.ServantTileEntity: block entity of a multiblock part that knows its master (saved in NBT).
package slimeknights.tconstruct.common.multiblock;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.mantle.block.entity.MantleBlockEntity;

public class ServantTileEntity extends MantleBlockEntity {
    private static final String TAG_MASTER_POS = "masterPos";

    @Nullable
    private BlockPos masterPos;

    public ServantTileEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public boolean hasMaster() {
        return masterPos != null;
    }

    @Nullable
    public BlockPos getMasterPos() {
        return masterPos;
    }

    /** Sets the master (null clears it). */
    public void setMaster(@Nullable BlockPos master) {
        this.masterPos = master == null ? null : master.m_7949_();
        m_6596_();
    }

    public void removeMaster(BlockPos master) {
        if (master.equals(masterPos)) {
            setMaster(null);
        }
    }

    public void notifyMasterOfChange(BlockPos pos, BlockState state) {
        if (masterPos != null && level != null && level.m_7702_(masterPos) instanceof IMasterLogic master) {
            master.notifyChange(pos, state);
        }
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        masterPos = null;
        if (tag.m_128425_(TAG_MASTER_POS, 10)) {
            CompoundTag pos = tag.m_128469_(TAG_MASTER_POS);
            masterPos = new BlockPos(pos.m_128451_("X"), pos.m_128451_("Y"), pos.m_128451_("Z"));
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        if (masterPos != null) {
            CompoundTag pos = new CompoundTag();
            pos.m_128405_("X", masterPos.m_123341_());
            pos.m_128405_("Y", masterPos.m_123342_());
            pos.m_128405_("Z", masterPos.m_123343_());
            tag.m_128365_(TAG_MASTER_POS, pos);
        }
    }
}
