// Stand-in for Forge's event bus.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    private record Listener(Consumer<Event> handler, Set<Class<?>> refused) {}

    public void register(Object target) {
        boolean statics = target instanceof Class;
        Object receiver = statics ? null : target;
        for (Method method : statics ? ((Class<?>) target).getDeclaredMethods() : target.getClass().getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?> type = method.getParameterTypes()[0];
            method.setAccessible(true);
            add(event -> { if (type.isInstance(event)) call(method, receiver, event); });
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) { add((Consumer<Event>) listener); }

    /**
     * Returns nothing and has no priorities or cancelling; Forge's post reports whether the event
     * was cancelled.
     */
    public void post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (listener.refused.contains(event.getClass())) continue;
            try {
                listener.handler.accept(event);
            } catch (ClassCastException e) {
                // The erased lambda's own cast fails in a hidden frame, so the top frame is this method; anything else is the handler's.
                StackTraceElement[] at = e.getStackTrace();
                if (at.length == 0 || !at[0].getClassName().equals(IEventBus.class.getName()) || !at[0].getMethodName().equals("post")) throw e;
                // Remembered, so the cast never fails often enough for the JVM to drop its stack trace.
                listener.refused.add(event.getClass());
            }
        }
    }

    private void add(Consumer<Event> handler) { listeners.add(new Listener(handler, new HashSet<>())); }

    private static void call(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error error) throw error;
            throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
