// Stand-in for the Bukkit API: the handlers of one event type, in the order they were registered.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();
    private final List<RegisteredListener> handlers = new ArrayList<>();

    public HandlerList() {
        ALL.add(this);
    }

    public void register(RegisteredListener handler) {
        handlers.add(handler);
    }

    /** Takes every handler of that listener off this list. */
    public void unregister(Listener listener) {
        handlers.removeIf(handler -> handler.getListener() == listener);
    }

    /** A copy, so that handlers may unregister while an event runs. */
    public RegisteredListener[] getRegisteredListeners() {
        return handlers.toArray(new RegisteredListener[0]);
    }

    /** Takes every handler of that listener off every list. */
    public static void unregisterAll(Listener listener) {
        for (HandlerList list : ALL) {
            list.unregister(listener);
        }
    }

    public static void unregisterAll() {
        for (HandlerList list : ALL) {
            list.handlers.clear();
        }
    }
}
