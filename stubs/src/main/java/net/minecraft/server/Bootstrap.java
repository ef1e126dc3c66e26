// Stand-in for Minecraft 1.20.1 net.minecraft.server.Bootstrap: registers the vanilla content once.
package net.minecraft.server;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    /** Loads Blocks, Fluids, Items and SoundEvents, whose static initializers register their content under "minecraft". */
    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        touch(Blocks.class);
        touch(Fluids.class);
        touch(Items.class);
        touch(SoundEvents.class);
    }

    private static void touch(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
