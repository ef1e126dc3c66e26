// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.TankBlockEntity: a seared / scorched tank, one fluid, offered as the FLUID_HANDLER capability.
package slimeknights.tconstruct.smeltery.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import slimeknights.tconstruct.common.multiblock.ServantTileEntity;
import slimeknights.tconstruct.smeltery.TinkerSmeltery;

public class TankBlockEntity extends ServantTileEntity {
    private final Tank tank;
    private final LazyOptional<IFluidHandler> handler;

    public TankBlockEntity(BlockPos pos, BlockState state, int capacity) {
        super(TinkerSmeltery.tank.get(), pos, state);
        this.tank = new Tank(capacity);
        this.handler = LazyOptional.of(() -> tank);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER && !isRemoved()) {
            return handler.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        tank.fluid = FluidStack.loadFluidStackFromNBT(tag.m_128469_("tank"));
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        super.saveAdditional(tag);
        tag.m_128365_("tank", tank.fluid.writeToNBT(new CompoundTag()));
    }

    /** A single-fluid tank. */
    private final class Tank implements IFluidHandler {
        private final int capacity;
        private FluidStack fluid = FluidStack.EMPTY;

        private Tank(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public int getTanks() {
            return 1;
        }

        @Override
        public FluidStack getFluidInTank(int index) {
            return index == 0 ? fluid : FluidStack.EMPTY;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || (!fluid.isEmpty() && !fluid.isFluidEqual(resource))) {
                return 0;
            }
            int amount = Math.min(resource.getAmount(), capacity - fluid.getAmount());
            if (amount > 0 && action.execute()) {
                if (fluid.isEmpty()) {
                    fluid = resource.copy();
                    fluid.setAmount(amount);
                } else {
                    fluid.grow(amount);
                }
                // This only marks the block entity as changed for saving, while the Tinkers'
                // Construct tank also sends the new fluid to clients so the tank shows its
                // contents.
                m_6596_();
            }
            return Math.max(0, amount);
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            if (resource.isEmpty() || !fluid.isFluidEqual(resource)) {
                return FluidStack.EMPTY;
            }
            return drain(resource.getAmount(), action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            int amount = Math.min(maxDrain, fluid.getAmount());
            if (amount <= 0) {
                return FluidStack.EMPTY;
            }
            FluidStack drained = fluid.copy();
            drained.setAmount(amount);
            if (action.execute()) {
                fluid.shrink(amount);
                if (fluid.isEmpty()) {
                    fluid = FluidStack.EMPTY;
                }
                m_6596_();
            }
            return drained;
        }
    }
}
