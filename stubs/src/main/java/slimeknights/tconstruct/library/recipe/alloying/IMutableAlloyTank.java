// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.alloying.IMutableAlloyTank: alloy tank that recipes drain inputs from and fill outputs into.
package slimeknights.tconstruct.library.recipe.alloying;

import net.minecraftforge.fluids.FluidStack;

public interface IMutableAlloyTank extends IAlloyTank {
    /** Drains {@code fluid} from the tank at index; returns what was drained. */
    FluidStack drain(int tank, FluidStack fluid);

    int fill(FluidStack fluid);
}
