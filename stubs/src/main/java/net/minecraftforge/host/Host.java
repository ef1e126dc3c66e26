// Stand-in for Forge's mod loader (FML): bootstraps the game, constructs Tinkers' stand-in and the mod of META-INF/mods.toml, fires the registry and game-test events, and keeps the connected player.
package net.minecraftforge.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import slimeknights.tconstruct.TConstruct;

public final class Host {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static boolean started;
    private static RuntimeException startFailure;
    private static final Map<String, Object> MODS = new LinkedHashMap<>();
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static final Set<Class<?>> GAME_TEST_CLASSES = new LinkedHashSet<>();
    private static ServerPlayer connectedPlayer;

    private Host() {
    }

    /** Loads the game and the mods once; later calls return at once (or repeat the first failure). */
    public static synchronized void start() {
        if (startFailure != null) {
            throw startFailure;
        }
        if (started) {
            return;
        }
        started = true;
        try {
            Bootstrap.bootStrap();
            // Tinkers' is always constructed first here, and the mods named in each mods.toml
            // follow in class path order, whereas FML orders mods by the dependencies their
            // mods.toml files declare.
            construct("tconstruct", TConstruct.class);
            loadModsToml();
            fireRegisterEvents();
            RegisterGameTestsEvent tests = new RegisterGameTestsEvent();
            for (IEventBus bus : MOD_BUSES.values()) {
                bus.post(tests);
            }
            GAME_TEST_CLASSES.addAll(tests.getTestClasses());
        } catch (RuntimeException | Error e) {
            startFailure = new IllegalStateException("Host start failed: " + e, e);
            throw e;
        }
    }

    /** A fresh server level whose recipe manager holds Tinkers' recipes. */
    public static ServerLevel newLevel() {
        start();
        ServerLevel level = new ServerLevel();
        TConstruct.addRecipes(level.m_7465_());
        return level;
    }

    /** The classes registered through RegisterGameTestsEvent, in order. */
    public static Set<Class<?>> gameTestClasses() {
        start();
        return Collections.unmodifiableSet(GAME_TEST_CLASSES);
    }

    /** Connects a player to the server: network messages go between it and the client. */
    public static void connect(ServerPlayer player) {
        connectedPlayer = player;
    }

    /** The connected player, or null. */
    public static ServerPlayer connectedPlayer() {
        return connectedPlayer;
    }

    private static void construct(String modId, Class<?> modClass) {
        IEventBus bus = new EventBus(modId);
        MOD_BUSES.put(modId, bus);
        FMLJavaModLoadingContext.setActive(new FMLJavaModLoadingContext(modId, bus));
        try {
            MODS.put(modId, modClass.getDeclaredConstructor().newInstance());
        } catch (InvocationTargetException e) {
            throw rethrow("Constructing mod " + modId + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId + " (" + modClass.getName() + ")", e);
        } finally {
            FMLJavaModLoadingContext.setActive(null);
        }
    }

    private static RuntimeException rethrow(String message, Throwable cause) {
        if (cause instanceof RuntimeException re) {
            throw re;
        }
        if (cause instanceof Error err) {
            throw err;
        }
        return new IllegalStateException(message, cause);
    }

    /** Each META-INF/mods.toml on the class path: its mods are found in the same class path entry and constructed. */
    private static void loadModsToml() {
        ClassLoader loader = Host.class.getClassLoader();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                List<String> ids = new ArrayList<>();
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Object mods = new TomlParser().parse(reader).get("mods");
                    if (mods instanceof List<?> list) {
                        for (Object entry : list) {
                            // Only each mods entry's modId is read here; versions, dependencies
                            // and the rest of the file are ignored, while FML checks them when
                            // loading.
                            if (entry instanceof Config config && config.get("modId") instanceof String id) {
                                ids.add(id);
                            }
                        }
                    }
                }
                List<ClassNode> classes = scan(url);
                for (String id : ids) {
                    if (!MODS.containsKey(id)) {
                        loadMod(id, classes, loader);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read META-INF/mods.toml", e);
        }
    }

    private static void loadMod(String modId, List<ClassNode> classes, ClassLoader loader) {
        ClassNode modNode = null;
        for (ClassNode node : classes) {
            AnnotationNode mod = annotation(node, MOD_DESC);
            if (mod != null && modId.equals(value(mod, "value"))) {
                modNode = node;
            }
        }
        if (modNode == null) {
            throw new IllegalStateException("No class annotated @Mod(\"" + modId + "\") beside its mods.toml");
        }
        construct(modId, load(modNode.name, loader));
        String modPackage = modNode.name.substring(0, modNode.name.lastIndexOf('/') + 1);
        for (ClassNode node : classes) {
            AnnotationNode sub = annotation(node, SUBSCRIBER_DESC);
            if (sub == null) {
                continue;
            }
            Object owner = value(sub, "modid");
            boolean ours = owner == null || "".equals(owner) ? node.name.startsWith(modPackage) : modId.equals(owner);
            if (!ours) {
                continue;
            }
            Object bus = value(sub, "bus");
            boolean modBus = bus instanceof String[] e && e[1].equals("MOD");
            (modBus ? MOD_BUSES.get(modId) : MinecraftForge.EVENT_BUS).register(load(node.name, loader));
        }
    }

    private static Class<?> load(String internalName, ClassLoader loader) {
        try {
            return Class.forName(internalName.replace('/', '.'), true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static AnnotationNode annotation(ClassNode node, String desc) {
        if (node.visibleAnnotations != null) {
            for (AnnotationNode a : node.visibleAnnotations) {
                if (a.desc.equals(desc)) {
                    return a;
                }
            }
        }
        return null;
    }

    private static Object value(AnnotationNode a, String name) {
        if (a.values != null) {
            for (int i = 0; i + 1 < a.values.size(); i += 2) {
                if (a.values.get(i).equals(name)) {
                    return a.values.get(i + 1);
                }
            }
        }
        return null;
    }

    /** The class files (read, not loaded) of the class path entry (directory or jar) holding a mods.toml. */
    private static List<ClassNode> scan(URL modsToml) throws IOException {
        List<byte[]> files = new ArrayList<>();
        String s = modsToml.toString();
        String suffix = "META-INF/mods.toml";
        if (s.startsWith("jar:")) {
            try (JarFile jar = new JarFile(Path.of(URI.create(s.substring(4, s.indexOf("!/")))).toFile())) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            files.add(in.readAllBytes());
                        }
                    }
                }
            }
        } else {
            Path root = Path.of(URI.create(s.substring(0, s.length() - suffix.length())));
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path p : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    files.add(Files.readAllBytes(p));
                }
            }
        }
        List<ClassNode> nodes = new ArrayList<>();
        for (byte[] bytes : files) {
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            nodes.add(node);
        }
        return nodes;
    }

    /** One RegisterEvent per registry on every mod bus: blocks, fluids, items, block entity types, menus, tabs, then the rest. */
    private static void fireRegisterEvents() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(
                Registries.BLOCK, Registries.FLUID, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU,
                Registries.f_279569_));
        for (Field f : Registries.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == ResourceKey.class) {
                try {
                    ResourceKey<? extends Registry<?>> key = cast(f.get(null));
                    if (!order.contains(key)) {
                        order.add(key);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (ResourceKey<? extends Registry<?>> key : order) {
            for (IEventBus bus : MOD_BUSES.values()) {
                bus.post(new RegisterEvent(key));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }
}
