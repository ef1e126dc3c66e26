// Stand-in for Forge 1.20.1 net.minecraftforge.fml.loading.FMLLoader: the host is a development run.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    /**
     * Always false here; Forge reports the real launch environment.
     */
    public static boolean isProduction() {
        return false;
    }
}
