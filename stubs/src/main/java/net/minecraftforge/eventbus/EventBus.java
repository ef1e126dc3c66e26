// Stand-in for Forge EventBus net.minecraftforge.eventbus.EventBus: a plain event bus with typed, generic and annotated listeners.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> eventType, Type genericFilter, boolean receiveCanceled,
                            boolean guessed, Consumer<Event> call) {
    }

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        add(EventPriority.NORMAL, false, null, consumer, "addListener");
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(priority, receiveCanceled, eventType, null, consumer, false);
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericClassFilter,
                                                                            Consumer<T> consumer) {
        add(EventPriority.NORMAL, false, genericClassFilter, consumer, "addGenericListener");
    }

    private void add(EventPriority priority, boolean receiveCanceled, Type filter, Consumer<?> consumer, String busMethod) {
        Class<?> type = eventTypeOf(consumer, busMethod);
        // When the consumer's event type can't be read, the listener is put on Event and is later
        // skipped through a failed cast. Forge instead throws IllegalStateException at
        // registration.
        add(priority, receiveCanceled, type == null ? Event.class : type, filter, consumer, type == null);
    }

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Type filter, Consumer<?> consumer,
                     boolean guessed) {
        listeners.add(new Listener(priority, type, filter, receiveCanceled, guessed, (Consumer<Event>) consumer));
    }

    @Override
    public void register(Object target) {
        // Registering the same target twice adds its listeners twice here, so each is called twice
        // per post. Forge ignores a target it already holds.
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = statics ? null : c.getSuperclass()) {
            // Declared methods of any access are taken and made accessible. Forge looks only at
            // public methods.
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                    continue;
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
                }
                m.setAccessible(true);
                Type filter = null;
                if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0])
                        && m.getGenericParameterTypes()[0] instanceof ParameterizedType pt) {
                    Type arg = pt.getActualTypeArguments()[0];
                    if (arg instanceof ParameterizedType raw) {
                        filter = raw.getRawType();
                    } else if (arg instanceof Class<?>) {
                        filter = arg;
                    }
                }
                Object receiver = statics ? null : target;
                add(sub.priority(), sub.receiveCanceled(), m.getParameterTypes()[0], filter,
                        (Consumer<Event>) event -> invoke(m, receiver, event), false);
            }
        }
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException re) {
                throw re;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean post(Event event) {
        List<Listener> order = new ArrayList<>(listeners);
        // EventPriority here has only NORMAL, so this sort keeps registration order. Forge runs
        // listeners from HIGHEST down to LOWEST.
        order.sort(Comparator.comparing(Listener::priority));
        for (Listener l : order) {
            if (!l.eventType().isInstance(event)) {
                continue;
            }
            if (l.genericFilter() != null
                    && !(event instanceof GenericEvent<?> ge && l.genericFilter().equals(ge.getGenericType()))) {
                continue;
            }
            if (event.isCanceled() && !l.receiveCanceled()) {
                continue;
            }
            try {
                l.call().accept(event);
            } catch (ClassCastException e) {
                // a listener whose type could not be read: the cast of its own argument failing means "not for it"
                StackTraceElement[] st = e.getStackTrace();
                if (!l.guessed() || (st.length > 0 && !st[0].getClassName().equals(EventBus.class.getName()))) {
                    throw e;
                }
            }
        }
        return event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }

    /**
     * The event class a consumer takes: from its declared accept method, or for a lambda / method reference from the
     * calling code (the LambdaMetafactory call site right before the bus call on the caller's line). Null if unknown.
     */
    static Class<?> eventTypeOf(Consumer<?> consumer, String busMethod) {
        Class<?> cls = consumer.getClass();
        if (!cls.isHidden() && !cls.isSynthetic()) {
            for (Method m : cls.getMethods()) {
                if (m.getName().equals("accept") && m.getParameterCount() == 1 && !m.isBridge()
                        && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    return m.getParameterTypes()[0];
                }
            }
            return null;
        }
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.filter(f -> !f.getDeclaringClass().getName()
                        .startsWith("net.minecraftforge.eventbus.")).findFirst().orElse(null));
        if (caller == null) {
            return null;
        }
        Class<?> callerClass = caller.getDeclaringClass();
        ClassLoader loader = callerClass.getClassLoader() != null ? callerClass.getClassLoader()
                : ClassLoader.getSystemClassLoader();
        try (InputStream in = loader.getResourceAsStream(callerClass.getName().replace('.', '/') + ".class")) {
            if (in == null) {
                return null;
            }
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, 0);
            for (MethodNode m : node.methods) {
                if (!m.name.equals(caller.getMethodName()) || !m.desc.equals(caller.getDescriptor())) {
                    continue;
                }
                int line = -1;
                InvokeDynamicInsnNode lastIndy = null;
                for (AbstractInsnNode insn = m.instructions.getFirst(); insn != null; insn = insn.getNext()) {
                    if (insn instanceof LineNumberNode ln) {
                        line = ln.line;
                    } else if (insn instanceof InvokeDynamicInsnNode indy
                            && indy.bsm.getOwner().equals("java/lang/invoke/LambdaMetafactory")
                            && indy.desc.endsWith(")Ljava/util/function/Consumer;")) {
                        lastIndy = indy;
                    } else if (insn instanceof MethodInsnNode call && call.name.equals(busMethod)
                            && line == caller.getLineNumber() && lastIndy != null) {
                        org.objectweb.asm.Type inst = (org.objectweb.asm.Type) lastIndy.bsmArgs[2];
                        org.objectweb.asm.Type[] args = inst.getArgumentTypes();
                        if (args.length == 1 && args[0].getSort() == org.objectweb.asm.Type.OBJECT) {
                            return Class.forName(args[0].getClassName(), false, loader);
                        }
                        return null;
                    }
                }
            }
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
        return null;
    }
}
