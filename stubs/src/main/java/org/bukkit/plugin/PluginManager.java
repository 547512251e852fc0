/* Stand-in for the Bukkit API (the host is not served by any registry): only what the plugins call. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) {
	}

	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler info = method.getAnnotation(EventHandler.class);
			if (info != null && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(plugin, listener, method, info));
			}
		}
		// Public methods only; Bukkit also finds the listener's own private handlers.
		handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
	}

	/** Hands the event to every handler whose parameter fits it, in priority order. */
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (!handler.method().getParameterTypes()[0].isInstance(event)
					|| handler.info().ignoreCancelled() && event.isCancelled()) {
				continue;
			}
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not pass "
						+ event.getClass().getSimpleName() + " to " + handler.plugin(), e.getCause());
			}
		}
	}
}
