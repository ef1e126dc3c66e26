// Stand-in for Forge's Mixin service bootstrap: names the host's Mixin service.
package net.minecraftforge.host.boot;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "Host";
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
