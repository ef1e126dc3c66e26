// Stand-in for JEI's runtime in the host: finds @JeiPlugin classes in the mods on the class path, collects their GUI handlers and drags ingredients onto screens.
package mezz.jei.host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.gui.handlers.IScreenHandler;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.gui.screens.Screen;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class JeiHost {
    private static final String ANNOTATION = "L" + JeiPlugin.class.getName().replace('.', '/') + ";";
    private static JeiHost instance;

    private record ScreenHandler<T extends Screen>(Class<T> screenClass, IScreenHandler<T> handler) {
    }

    private record GhostHandler<T extends Screen>(Class<T> screenClass, IGhostIngredientHandler<T> handler) {
    }

    private record TypedIngredient<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
    }

    private final List<IModPlugin> plugins = new ArrayList<>();
    private final List<ScreenHandler<?>> screenHandlers = new ArrayList<>();
    private final List<GhostHandler<?>> ghostHandlers = new ArrayList<>();

    private JeiHost() {
    }

    /** Starts JEI once: loads every plugin found and lets it register its GUI handlers. */
    public static synchronized JeiHost start() {
        if (instance == null) {
            JeiHost host = new JeiHost();
            for (String className : findPluginClasses()) {
                host.plugins.add(instantiate(className));
            }
            IGuiHandlerRegistration registration = new IGuiHandlerRegistration() {
                @Override
                public <T extends Screen> void addGuiScreenHandler(Class<T> guiClass, IScreenHandler<T> handler) {
                    host.screenHandlers.add(new ScreenHandler<>(guiClass, handler));
                }

                @Override
                public <T extends Screen> void addGhostIngredientHandler(Class<T> guiClass,
                        IGhostIngredientHandler<T> handler) {
                    host.ghostHandlers.add(new GhostHandler<>(guiClass, handler));
                }
            };
            for (IModPlugin plugin : host.plugins) {
                plugin.registerGuiHandlers(registration);
            }
            instance = host;
        }
        return instance;
    }

    public static <T> ITypedIngredient<T> typed(IIngredientType<T> type, T ingredient) {
        return new TypedIngredient<>(type, ingredient);
    }

    /** The GUI area a registered screen handler reports for the screen, or null. */
    @Nullable
    public IGuiProperties getGuiProperties(Screen screen) {
        for (ScreenHandler<?> entry : screenHandlers) {
            IGuiProperties properties = apply(entry, screen);
            if (properties != null) {
                return properties;
            }
        }
        return null;
    }

    private static <T extends Screen> IGuiProperties apply(ScreenHandler<T> entry, Screen screen) {
        return entry.screenClass().isInstance(screen) ? entry.handler().apply(entry.screenClass().cast(screen)) : null;
    }

    /** The drop targets all ghost handlers of the screen offer for the ingredient. */
    public <I> List<IGhostIngredientHandler.Target<I>> getGhostTargets(Screen screen, ITypedIngredient<I> ingredient,
            boolean doStart) {
        List<IGhostIngredientHandler.Target<I>> targets = new ArrayList<>();
        for (GhostHandler<?> entry : ghostHandlers) {
            targets.addAll(targets(entry, screen, ingredient, doStart));
        }
        return targets;
    }

    private static <T extends Screen, I> List<IGhostIngredientHandler.Target<I>> targets(GhostHandler<T> entry,
            Screen screen, ITypedIngredient<I> ingredient, boolean doStart) {
        if (!entry.screenClass().isInstance(screen)) {
            return List.of();
        }
        return entry.handler().getTargetsTyped(entry.screenClass().cast(screen), ingredient, doStart);
    }

    /**
     * Drags an ingredient from the JEI list and drops it at (mouseX, mouseY): the targets are asked for when
     * the drag starts, the one under the cursor accepts the ingredient, then the handlers are told the drag is
     * complete. Returns whether a target took it.
     */
    public <I> boolean dragAndDrop(Screen screen, IIngredientType<I> type, I ingredient, double mouseX, double mouseY) {
        ITypedIngredient<I> typed = typed(type, ingredient);
        boolean accepted = false;
        for (GhostHandler<?> entry : ghostHandlers) {
            if (!entry.screenClass().isInstance(screen)) {
                continue;
            }
            for (IGhostIngredientHandler.Target<I> target : targets(entry, screen, typed, true)) {
                if (!accepted && target.getArea().contains((int) mouseX, (int) mouseY)) {
                    target.accept(ingredient);
                    accepted = true;
                }
            }
            entry.handler().onComplete();
        }
        return accepted;
    }

    private static IModPlugin instantiate(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> type = Class.forName(className, true, loader != null ? loader : JeiHost.class.getClassLoader());
            return (IModPlugin) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load JEI plugin " + className, e);
        }
    }

    // ---- plugin discovery: like JEI under Forge, only mod files (class path roots with META-INF/mods.toml) ----

    private static List<String> findPluginClasses() {
        // Finds plugins by reading every class file in the class path's mod roots with ASM. JEI
        // under Forge instead takes @JeiPlugin classes from the annotation data Forge collects
        // when it scans mods.
        Set<String> found = new LinkedHashSet<>();
        for (Path root : classPathRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    if (Files.exists(root.resolve("META-INF/mods.toml"))) {
                        try (Stream<Path> files = Files.walk(root)) {
                            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                                String name = pluginName(Files.readAllBytes(file));
                                if (name != null) {
                                    found.add(name);
                                }
                            }
                        }
                    }
                } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        if (jar.getEntry("META-INF/mods.toml") == null) {
                            continue;
                        }
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry entry = entries.nextElement();
                            if (entry.getName().endsWith(".class")) {
                                try (InputStream in = jar.getInputStream(entry)) {
                                    String name = pluginName(in.readAllBytes());
                                    if (name != null) {
                                        found.add(name);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + root + " for JEI plugins", e);
            }
        }
        return new ArrayList<>(found);
    }

    /** The class path entries, following the Class-Path of manifest-only jars (as surefire uses). */
    private static List<Path> classPathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                addRoot(Path.of(entry).toAbsolutePath().normalize(), roots);
            }
        }
        return new ArrayList<>(roots);
    }

    private static void addRoot(Path root, Set<Path> roots) {
        if (!roots.add(root) || !Files.isRegularFile(root) || !root.toString().endsWith(".jar")) {
            return;
        }
        try (JarFile jar = new JarFile(root.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
            if (classPath == null) {
                return;
            }
            for (String item : classPath.trim().split("\\s+")) {
                if (item.isEmpty()) {
                    continue;
                }
                Path path = item.startsWith("file:") ? Path.of(java.net.URI.create(item))
                        : root.getParent().resolve(java.net.URLDecoder.decode(item, StandardCharsets.UTF_8));
                addRoot(path.toAbsolutePath().normalize(), roots);
            }
        } catch (IOException | IllegalArgumentException e) {
            // not a readable jar: nothing to follow
        }
    }

    /** The class's name when it is annotated @JeiPlugin, else null. */
    @Nullable
    private static String pluginName(byte[] bytes) {
        if (!new String(bytes, StandardCharsets.ISO_8859_1).contains(ANNOTATION)) {
            return null;
        }
        ClassReader reader = new ClassReader(bytes);
        boolean[] annotated = {false};
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (ANNOTATION.equals(descriptor)) {
                    annotated[0] = true;
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return annotated[0] ? reader.getClassName().replace('/', '.') : null;
    }
}
