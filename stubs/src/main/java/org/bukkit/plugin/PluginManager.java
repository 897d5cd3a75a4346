// Stand-in for Bukkit's PluginManager: registers each @EventHandler method of a listener under its
// event's HandlerList, and calls an event's handlers by priority, LOWEST first and MONITOR last.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    private final Map<HandlerList, List<Handler>> handlers = new HashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only methods declared by the listener's own class are registered, while Bukkit also
        // registers inherited public handlers.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null) {
                continue;
            }
            try {
                HandlerList list = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                method.setAccessible(true);
                List<Handler> registered = handlers.computeIfAbsent(list, key -> new ArrayList<>());
                registered.add(new Handler(listener, method, annotation.priority()));
                registered.sort(Comparator.comparing(Handler::priority));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException(method + " handles an event without a static getHandlerList()", ex);
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : handlers.getOrDefault(event.getHandlers(), List.of())) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.method(), ex);
            }
        }
    }
}
