// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.module.alloying.MixedAlloyTank: alloy tank view of the smeltery tank at the structure's temperature.
package slimeknights.tconstruct.smeltery.block.entity.module.alloying;

import java.util.function.IntSupplier;

import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import slimeknights.tconstruct.library.recipe.alloying.IMutableAlloyTank;
import slimeknights.tconstruct.smeltery.block.entity.tank.SmelteryTank;

public class MixedAlloyTank implements IMutableAlloyTank {
    private final SmelteryTank tank;
    private final IntSupplier temperature;

    public MixedAlloyTank(SmelteryTank tank, IntSupplier temperature) {
        this.tank = tank;
        this.temperature = temperature;
    }

    @Override
    public int getTemperature() {
        return temperature.getAsInt();
    }

    @Override
    public int getTanks() {
        return tank.getTanks();
    }

    @Override
    public FluidStack getFluidInTank(int index) {
        return tank.getFluidInTank(index);
    }

    @Override
    public boolean canFit(FluidStack fluid, int removed) {
        return fluid.getAmount() - removed <= tank.getRemainingSpace();
    }

    @Override
    public FluidStack drain(int index, FluidStack fluid) {
        return tank.drain(fluid, IFluidHandler.FluidAction.EXECUTE);
    }

    @Override
    public int fill(FluidStack fluid) {
        return tank.fill(fluid, IFluidHandler.FluidAction.EXECUTE);
    }
}
