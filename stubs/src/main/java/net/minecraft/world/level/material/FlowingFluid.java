// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.FlowingFluid: a fluid that can flow (water, lava).
package net.minecraft.world.level.material;

import net.minecraftforge.fluids.FluidType;

public class FlowingFluid extends Fluid {
    public FlowingFluid(FluidType fluidType) {
        super(fluidType);
    }
}
