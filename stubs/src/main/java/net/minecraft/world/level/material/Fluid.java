// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluid: a fluid kind with its Forge FluidType.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluid {
    private final FluidType fluidType;

    public Fluid(FluidType fluidType) {
        this.fluidType = fluidType;
    }

    public FluidType getFluidType() {
        return fluidType;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
