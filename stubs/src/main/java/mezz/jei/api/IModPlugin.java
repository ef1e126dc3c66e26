// Stand-in for JEI 15 mezz.jei.api.IModPlugin: a JEI plugin with its id and GUI handler registration.
package mezz.jei.api;

import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.resources.ResourceLocation;

public interface IModPlugin {
    ResourceLocation getPluginUid();

    default void registerGuiHandlers(IGuiHandlerRegistration registration) {
    }
}
