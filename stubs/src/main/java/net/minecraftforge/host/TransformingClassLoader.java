// Stand-in for Forge's launcher class loading (ModLauncher): the JVM system class loader that defines game, mod and stand-in classes itself, passing each class's bytes through Mixin.
package net.minecraftforge.host;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.host.boot.MixinBoot;

/**
 * Installed with {@code -Djava.system.class.loader=net.minecraftforge.host.TransformingClassLoader}. Classes of the
 * game, Forge, the mods and the stand-ins are defined here from their class files after Mixin has transformed them;
 * everything else, this class and the boot package (the Mixin service) come from the parent, once.
 */
public class TransformingClassLoader extends ClassLoader {
    private static final String[] TRANSFORMED = {
            "com.ralmefen.", "net.minecraft.", "net.minecraftforge.", "slimeknights.", "mezz.", "com.mojang."
    };
    private static final String[] PARENT_ONLY = {
            "net.minecraftforge.host.boot.", TransformingClassLoader.class.getName()
    };

    static {
        registerAsParallelCapable();
    }

    private final Map<String, ProtectionDomain> domains = new ConcurrentHashMap<>();

    public TransformingClassLoader(ClassLoader parent) {
        super("host", parent);
        MixinBoot.setLoader(this, parent);
    }

    static boolean isTransformed(String name) {
        for (String prefix : PARENT_ONLY) {
            if (name.startsWith(prefix)) {
                return false;
            }
        }
        for (String prefix : TRANSFORMED) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isTransformed(name)) {
            // Classes outside the listed prefixes come from the parent unchanged; ModLauncher
            // transforms every class of its game layer, whatever the package.
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                c = defineTransformed(name);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    private Class<?> defineTransformed(String name) throws ClassNotFoundException {
        String path = name.replace('.', '/') + ".class";
        URL url = getParent().getResource(path);
        byte[] bytes = null;
        if (url != null) {
            try (InputStream in = url.openStream()) {
                bytes = in.readAllBytes();
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
        bytes = MixinBoot.transform(name, bytes);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length, domainOf(url, path));
    }

    /** The protection domain of the class path entry (directory or jar) a class file came from. */
    private ProtectionDomain domainOf(URL url, String path) {
        if (url == null) {
            return null;
        }
        String s = url.toString();
        String root = s.startsWith("jar:") && s.contains("!/") ? s.substring(4, s.indexOf("!/"))
                : s.endsWith(path) ? s.substring(0, s.length() - path.length()) : s;
        return domains.computeIfAbsent(root, r -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(r), (Certificate[]) null), null, this, null);
            } catch (MalformedURLException e) {
                return null;
            }
        });
    }
}
