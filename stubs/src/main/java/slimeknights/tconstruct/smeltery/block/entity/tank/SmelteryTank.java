// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.tank.SmelteryTank: the structure's tank, many fluids kept in the order they came in, one shared capacity.
package slimeknights.tconstruct.smeltery.block.entity.tank;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

public class SmelteryTank implements IFluidHandler {
    private final Runnable onChange;
    private final List<FluidStack> fluids = new ArrayList<>();
    private int capacity;
    private int contained;

    public SmelteryTank(Runnable onChange) {
        this.onChange = onChange;
    }

    /** The fluids, bottom (first in) to top. */
    public List<FluidStack> getFluids() {
        return Collections.unmodifiableList(fluids);
    }

    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
    }

    public int getRemainingSpace() {
        return Math.max(0, capacity - contained);
    }

    @Override
    public int getTanks() {
        return fluids.size();
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        return tank >= 0 && tank < fluids.size() ? fluids.get(tank) : FluidStack.EMPTY;
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) {
            return 0;
        }
        int amount = Math.min(resource.getAmount(), getRemainingSpace());
        if (amount <= 0 || action.simulate()) {
            return amount;
        }
        FluidStack existing = null;
        for (FluidStack stack : fluids) {
            if (stack.isFluidEqual(resource)) {
                existing = stack;
                break;
            }
        }
        if (existing != null) {
            existing.grow(amount);
        } else {
            FluidStack added = resource.copy();
            added.setAmount(amount);
            fluids.add(added);
        }
        contained += amount;
        onChange.run();
        return amount;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) {
            return FluidStack.EMPTY;
        }
        for (int i = 0; i < fluids.size(); i++) {
            if (fluids.get(i).isFluidEqual(resource)) {
                return drainIndex(i, resource.getAmount(), action);
            }
        }
        return FluidStack.EMPTY;
    }

    /** Drains from the bottom fluid. */
    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        return fluids.isEmpty() ? FluidStack.EMPTY : drainIndex(0, maxDrain, action);
    }

    private FluidStack drainIndex(int index, int maxDrain, FluidAction action) {
        FluidStack stack = fluids.get(index);
        int amount = Math.min(maxDrain, stack.getAmount());
        if (amount <= 0) {
            return FluidStack.EMPTY;
        }
        FluidStack drained = stack.copy();
        drained.setAmount(amount);
        if (action.execute()) {
            stack.shrink(amount);
            if (stack.isEmpty()) {
                fluids.remove(index);
            }
            contained -= amount;
            onChange.run();
        }
        return drained;
    }

    public CompoundTag write(CompoundTag tag) {
        ListTag list = new ListTag();
        for (FluidStack stack : fluids) {
            list.add(stack.writeToNBT(new CompoundTag()));
        }
        tag.m_128365_("fluids", list);
        tag.m_128405_("capacity", capacity);
        return tag;
    }

    public void read(CompoundTag tag) {
        fluids.clear();
        contained = 0;
        ListTag list = tag.m_128437_("fluids", 10);
        for (int i = 0; i < list.size(); i++) {
            FluidStack stack = FluidStack.loadFluidStackFromNBT(list.m_128728_(i));
            if (!stack.isEmpty()) {
                fluids.add(stack);
                contained += stack.getAmount();
            }
        }
        capacity = tag.m_128451_("capacity");
    }
}
