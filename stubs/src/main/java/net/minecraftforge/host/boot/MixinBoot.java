// Stand-in for Forge's launcher Mixin hook-up: starts Mixin once and passes class bytes through its transformer.
package net.minecraftforge.host.boot;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** Loaded by the parent (application) class loader only, like Mixin itself. */
public final class MixinBoot {
    private static ClassLoader loader;
    private static ClassLoader parent;
    private static IMixinTransformer transformer;
    private static boolean starting;
    private static RuntimeException failure;

    private MixinBoot() {
    }

    public static void setLoader(ClassLoader transformingLoader, ClassLoader parentLoader) {
        loader = transformingLoader;
        parent = parentLoader;
    }

    /** The transforming class loader (the system class loader), or the parent when none is installed. */
    static ClassLoader loader() {
        return loader != null ? loader : MixinBoot.class.getClassLoader();
    }

    /** The loader that reads the untransformed class files. */
    static ClassLoader parent() {
        return parent != null ? parent : MixinBoot.class.getClassLoader();
    }

    /**
     * Bytes of a class after Mixin (bytes may be null: Mixin may generate the class). Mixin starts on the first class,
     * then moves to its DEFAULT phase; configurations added later (by a mod's constructor) are still selected as long
     * as no mixin has been applied yet.
     */
    public static byte[] transform(String name, byte[] bytes) {
        IMixinTransformer t = transformer();
        if (t == null) {
            return bytes;
        }
        if (bytes == null) {
            return t.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
        }
        return t.transformClassBytes(name, name, bytes);
    }

    private static synchronized IMixinTransformer transformer() {
        if (failure != null) {
            throw failure;
        }
        if (transformer == null && !starting) {
            starting = true;
            try {
                MixinBootstrap.init();
                // one JVM holds the client and its server, as Forge's client run: "client" mixins apply too
                MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
                HostMixinService service = (HostMixinService) MixinService.getService();
                service.enterDefaultPhase();
                transformer = service.createTransformer();
            } catch (RuntimeException | Error e) {
                failure = new IllegalStateException("Mixin failed to start", e);
                throw failure;
            }
        }
        return transformer;
    }
}
