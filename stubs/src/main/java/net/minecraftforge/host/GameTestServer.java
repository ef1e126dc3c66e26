// Stand-in for Forge's runGameTestServer: loads the mod, runs every registered game test in one level, prints the results.
package net.minecraftforge.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

public final class GameTestServer {
    /** Distance between the origins of two tests' areas. */
    private static final int SPACING = 64;

    private record TestFunction(String name, String template, int timeoutTicks, Method method) {
    }

    private GameTestServer() {
    }

    public static void main(String[] args) {
        int code;
        try {
            code = run(System.out) ? 0 : 1;
        } catch (Throwable t) {
            t.printStackTrace();
            code = 1;
        }
        System.out.flush();
        System.exit(code);
    }

    /** Runs every registered game test; true when all passed. */
    public static boolean run(PrintStream out) {
        Host.start();
        List<TestFunction> tests = new ArrayList<>();
        for (Class<?> holder : Host.gameTestClasses()) {
            tests.addAll(testFunctions(holder));
        }
        ServerLevel level = Host.newLevel();
        List<GameTestInfo> running = new ArrayList<>();
        int maxTimeout = 0;
        for (int i = 0; i < tests.size(); i++) {
            TestFunction test = tests.get(i);
            // All tests run together in one level, their areas 64 blocks apart along x, whereas
            // vanilla runs them in batches laid out on a grid.
            GameTestInfo info = new GameTestInfo(test.name(), level, new BlockPos(i * SPACING, 0, 0), test.timeoutTicks());
            running.add(info);
            maxTimeout = Math.max(maxTimeout, test.timeoutTicks());
            CompoundTag template = loadTemplate(test.template());
            if (template == null) {
                info.fail(new GameTestAssertException("Missing test structure " + test.template() + " ("
                        + templatePath(test.template()) + ")"));
                continue;
            }
            placeTemplate(level, info.getOrigin(), template);
            info.start(helper -> invoke(test.method(), helper));
        }
        for (int tick = 0; tick <= maxTimeout + 1 && running.stream().anyMatch(t -> !t.isDone()); tick++) {
            level.tick();
            for (GameTestInfo info : running) {
                info.tick();
            }
        }
        int passed = 0;
        int failed = 0;
        for (GameTestInfo info : running) {
            Throwable error = info.isDone() ? info.getError() : new GameTestAssertException("did not finish");
            if (error == null) {
                passed++;
                out.println("PASS " + info.getTestName());
            } else {
                failed++;
                out.println("FAIL " + info.getTestName() + ": " + reason(error));
                if (!(error instanceof GameTestAssertException)) {
                    error.printStackTrace();
                }
            }
        }
        out.println(passed + " passed, " + failed + " failed");
        return failed == 0;
    }

    /** The @GameTest methods of a class, named and templated as Forge does. */
    private static List<TestFunction> testFunctions(Class<?> holder) {
        List<TestFunction> list = new ArrayList<>();
        Method[] methods = holder.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            GameTest gameTest = m.getAnnotation(GameTest.class);
            if (gameTest == null) {
                continue;
            }
            // Vanilla also accepts instance test methods, creating the holder with its no-argument
            // constructor; here a non-static test stops the whole run.
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || m.getParameterTypes()[0] != GameTestHelper.class) {
                throw new IllegalStateException("Game test " + m + " must be static and take a GameTestHelper");
            }
            m.setAccessible(true);
            String className = holder.getSimpleName().toLowerCase(Locale.ROOT);
            String name = className + "." + m.getName().toLowerCase(Locale.ROOT);
            PrefixGameTestTemplate prefix = m.getAnnotation(PrefixGameTestTemplate.class);
            if (prefix == null) {
                prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
            }
            String path = gameTest.m_177046_().isEmpty() ? m.getName().toLowerCase(Locale.ROOT) : gameTest.m_177046_();
            if (prefix == null || prefix.value()) {
                path = className + "." + path;
            }
            String namespace = gameTest.templateNamespace().isEmpty() ? "minecraft" : gameTest.templateNamespace();
            list.add(new TestFunction(name, namespace + ":" + path, gameTest.m_177042_(), m));
        }
        return list;
    }

    private static void invoke(Method method, GameTestHelper helper) {
        try {
            method.invoke(null, helper);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) {
                throw re;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String reason(Throwable error) {
        if (error instanceof GameTestAssertException) {
            return error.getMessage();
        }
        return error.toString();
    }

    private static String templatePath(String template) {
        ResourceLocation id = new ResourceLocation(template);
        return "data/" + id.getNamespace() + "/structures/" + id.getPath() + ".nbt";
    }

    /** The structure NBT (gzipped) of a template from the class path, or null. */
    static CompoundTag loadTemplate(String template) {
        // Templates come only from gzipped .nbt files on the class path here; vanilla also falls
        // back to .snbt files in its gameteststructures folder.
        try (InputStream in = GameTestServer.class.getClassLoader().getResourceAsStream(templatePath(template))) {
            return in == null ? null : NbtIo.readCompressed(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read test structure " + template, e);
        }
    }

    /** Places the structure's blocks (default states of its palette) at the origin; air is left as it is. */
    static void placeTemplate(ServerLevel level, BlockPos origin, CompoundTag template) {
        ListTag palette = template.m_128437_("palette", 10);
        ListTag blocks = template.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag entry = blocks.m_128728_(i);
            ListTag pos = entry.m_128437_("pos", 3);
            int state = entry.m_128451_("state");
            if (pos.size() != 3 || state < 0 || state >= palette.size()) {
                continue;
            }
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(palette.m_128728_(state).m_128461_("Name")));
            // Only each palette entry's block is placed, at its default state, so saved block
            // properties and block entity data are dropped, where vanilla places the saved states
            // and block entities.
            if (block != null && block != Blocks.f_50016_) {
                level.m_7731_(origin.m_7918_(pos.getInt(0), pos.getInt(1), pos.getInt(2)), block.m_49966_(), 3);
            }
        }
    }
}
