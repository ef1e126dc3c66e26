// Stand-in for Forge 1.20.1 net.minecraftforge.common.capabilities.ForgeCapabilities: Forge's built-in capabilities (the fluid handler).
package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandler;

public class ForgeCapabilities {
    public static final Capability<IFluidHandler> FLUID_HANDLER = CapabilityManager.get(new CapabilityToken<IFluidHandler>() {});
}
