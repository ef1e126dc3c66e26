// Stand-in for JEI 15 mezz.jei.api.gui.handlers.IScreenHandler: gives the GUI properties of a screen.
package mezz.jei.api.gui.handlers;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface IScreenHandler<T extends Screen> {
    @Nullable
    IGuiProperties apply(T guiScreen);
}
