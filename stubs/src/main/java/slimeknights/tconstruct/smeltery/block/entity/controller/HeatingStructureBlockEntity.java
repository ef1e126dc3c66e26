// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity: controller of a smeltery / foundry: detects the structure, burns fuel, melts items into its tank.
package slimeknights.tconstruct.smeltery.block.entity.controller;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import slimeknights.mantle.block.entity.MantleBlockEntity;
import slimeknights.tconstruct.common.multiblock.IMasterLogic;
import slimeknights.tconstruct.common.multiblock.ServantTileEntity;
import slimeknights.tconstruct.smeltery.block.entity.TankBlockEntity;
import slimeknights.tconstruct.smeltery.block.entity.module.FuelModule;
import slimeknights.tconstruct.smeltery.block.entity.module.MeltingModuleInventory;
import slimeknights.tconstruct.smeltery.block.entity.multiblock.HeatingStructureMultiblock;
import slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockResult;
import slimeknights.tconstruct.smeltery.block.entity.tank.SmelteryTank;

public abstract class HeatingStructureBlockEntity extends MantleBlockEntity implements IMasterLogic {
    /** Tank capacity per block of inner space. */
    public static final int CAPACITY_PER_BLOCK = 1000;
    /** Ticks between checks while the structure is invalid. */
    public static final int INVALID_RECHECK_TICKS = 20;

    protected final HeatingStructureMultiblock multiblock;
    protected final SmelteryTank tank;
    protected final MeltingModuleInventory meltingInventory;
    protected final FuelModule fuelModule;
    @Nullable
    protected HeatingStructureMultiblock.StructureData structure;
    protected MultiblockResult structureResult = MultiblockResult.error("not_checked");
    /** Set when the structure must be checked again on the next tick. */
    private boolean structureCheckQueued = true;
    private int invalidTicks;

    protected HeatingStructureBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                          TagKey<Block> wallTag, TagKey<Block> floorTag, int maxInner, int maxHeight) {
        super(type, pos, state);
        this.multiblock = new HeatingStructureMultiblock(this, wallTag, floorTag, maxInner, maxHeight);
        this.tank = new SmelteryTank(this::m_6596_);
        this.meltingInventory = new MeltingModuleInventory(this, this::fillTank);
        this.fuelModule = new FuelModule(this::getTankPositions);
    }

    private boolean fillTank(FluidStack fluid) {
        if (tank.fill(fluid, IFluidHandler.FluidAction.SIMULATE) != fluid.getAmount()) {
            return false;
        }
        tank.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
        return true;
    }

    private List<BlockPos> getTankPositions() {
        List<BlockPos> tanks = new ArrayList<>();
        if (structure != null && level != null) {
            for (BlockPos pos : structure.getServants()) {
                if (level.m_7702_(pos) instanceof TankBlockEntity) {
                    tanks.add(pos);
                }
            }
        }
        return tanks;
    }

    /** Server tick: pending structure check, then fuel, melting and the structure's own work. */
    public void serverTick(Level level, BlockPos pos, BlockState state) {
        if (structureCheckQueued) {
            structureCheckQueued = false;
            checkStructure();
        }
        if (structure == null) {
            // an invalid structure may have been completed since: look again now and then
            if (++invalidTicks >= INVALID_RECHECK_TICKS) {
                invalidTicks = 0;
                structureCheckQueued = true;
            }
            return;
        }
        int temperature = fuelModule.tick(level);
        meltingInventory.heatItems(temperature);
        heat(temperature);
    }

    /** Structure specific work of a tick, after melting. */
    protected void heat(int temperature) {
    }

    /** Checks the structure now (server) or on the next tick. */
    public void updateStructure() {
        if (level != null && !level.f_46443_) {
            structureCheckQueued = false;
            checkStructure();
        } else {
            structureCheckQueued = true;
        }
    }

    /** Detects the structure behind the controller, binds / releases its servants and sizes the tank and slots. */
    protected void checkStructure() {
        if (level == null || level.f_46443_) {
            return;
        }
        BlockState state = m_58900_();
        Direction facing = state.hasProperty(BlockStateProperties.f_61374_) ? state.m_61143_(BlockStateProperties.f_61374_) : Direction.NORTH;
        HeatingStructureMultiblock.StructureData old = structure;
        HeatingStructureMultiblock.StructureData data = multiblock.detectMultiblock(level, worldPosition, facing);
        structureResult = multiblock.getLastResult();
        if (old != null) {
            for (BlockPos pos : old.getServants()) {
                if ((data == null || !data.getServants().contains(pos)) && level.m_7702_(pos) instanceof ServantTileEntity servant) {
                    servant.removeMaster(worldPosition);
                }
            }
        }
        structure = data;
        if (data != null) {
            for (BlockPos pos : data.getServants()) {
                if (level.m_7702_(pos) instanceof ServantTileEntity servant) {
                    servant.setMaster(worldPosition);
                }
            }
            tank.setCapacity(data.getInnerVolume() * CAPACITY_PER_BLOCK);
            meltingInventory.resize(data.getInnerVolume());
        }
        m_6596_();
    }

    /** A servant saw the block at pos change: recheck when it is part of the structure or may add a layer on top. */
    @Override
    public void notifyChange(BlockPos pos, BlockState state) {
        if (structure == null || structure.withinBounds(pos) || structure.withinBounds(pos.m_121945_(Direction.DOWN))) {
            structureCheckQueued = true;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        structureCheckQueued = true;
    }

    /** The detected structure, null when invalid. */
    @Nullable
    public HeatingStructureMultiblock.StructureData getStructure() {
        return structure;
    }

    /** Result of the last structure check (message when invalid). */
    public MultiblockResult getStructureResult() {
        return structureResult;
    }

    public SmelteryTank getTank() {
        return tank;
    }

    public MeltingModuleInventory getMeltingInventory() {
        return meltingInventory;
    }

    /** Current temperature from burning fuel, 0 when none burns. */
    public int getTemperature() {
        return fuelModule.getTemperature();
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        tank.read(tag.m_128469_("tank"));
        meltingInventory.read(tag.m_128469_("melting"));
        fuelModule.read(tag.m_128469_("fuel"));
        structureCheckQueued = true;
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        tag.m_128365_("tank", tank.write(new CompoundTag()));
        tag.m_128365_("melting", meltingInventory.write(new CompoundTag()));
        tag.m_128365_("fuel", fuelModule.write(new CompoundTag()));
    }
}
