// Stand-in for Forge 1.20.1 net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions: a fluid type's client look (texture, tint).
package net.minecraftforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.FluidType;

public interface IClientFluidTypeExtensions {
    /** The client extensions of a fluid type: the still texture and tint its FluidType carries. */
    static IClientFluidTypeExtensions of(FluidType type) {
        return new IClientFluidTypeExtensions() {
            @Override
            public ResourceLocation getStillTexture() {
                return type.getStillTexture();
            }

            @Override
            public int getTintColor() {
                return type.getTintColor();
            }
        };
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    ResourceLocation getStillTexture();

    default int getTintColor(FluidStack stack) {
        return getTintColor();
    }

    default ResourceLocation getStillTexture(FluidStack stack) {
        return getStillTexture();
    }
}
