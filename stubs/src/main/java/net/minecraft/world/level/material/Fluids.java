// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluids: the vanilla fluids, registered under "minecraft".
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(new FluidType(new ResourceLocation("minecraft", "block/air"), 0xFFFFFFFF, 300)));
    public static final FlowingFluid WATER = register("water", new FlowingFluid(new FluidType(new ResourceLocation("minecraft", "block/water_still"), 0xFF3F76E4, 300)));
    /** LAVA */
    public static final FlowingFluid f_76195_ = register("lava", new FlowingFluid(new FluidType(new ResourceLocation("minecraft", "block/lava_still"), 0xFFFFFFFF, 1300)));

    private static <T extends Fluid> T register(String name, T fluid) {
        ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", name), fluid);
        return fluid;
    }
}
