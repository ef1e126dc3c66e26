// Stand-in for Forge 1.20.1 net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: the mod bus of the mod being loaded.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus;

    /** Stand-in: the host creates one per mod. */
    public FMLJavaModLoadingContext(String modId, IEventBus modEventBus) {
        // The mod id argument is not kept.
        this.modEventBus = modEventBus;
    }

    /** The context of the mod the host is constructing now. */
    public static FMLJavaModLoadingContext get() {
        if (current == null) {
            throw new IllegalStateException("no mod is being loaded");
        }
        return current;
    }

    /** Stand-in: the host sets the active context around a mod's construction (null clears). */
    public static void setActive(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
