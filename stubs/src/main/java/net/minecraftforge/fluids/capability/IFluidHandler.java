// Stand-in for Forge 1.20.1 net.minecraftforge.fluids.capability.IFluidHandler: something with fluid tanks to fill and drain.
package net.minecraftforge.fluids.capability;

import net.minecraftforge.fluids.FluidStack;

/**
 * Forge's interface also declares getTankCapacity and isFluidValid.
 */
public interface IFluidHandler {
    int getTanks();

    FluidStack getFluidInTank(int tank);

    /** Returns the amount filled (or that would be, when simulating). */
    int fill(FluidStack resource, FluidAction action);

    FluidStack drain(FluidStack resource, FluidAction action);

    FluidStack drain(int maxDrain, FluidAction action);

    enum FluidAction {
        EXECUTE,
        SIMULATE;

        public boolean execute() {
            return this == EXECUTE;
        }

        public boolean simulate() {
            return this == SIMULATE;
        }
    }
}
