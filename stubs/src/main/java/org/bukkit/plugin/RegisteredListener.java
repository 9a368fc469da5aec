// Stand-in for the Bukkit API: one @EventHandler method of a listener, called for events of its parameter's type.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;

    public RegisteredListener(Listener listener, Method method) {
        this.listener = listener;
        this.method = method;
    }

    public Listener getListener() {
        return listener;
    }

    /** Runs the method when the event is of its type; what it throws is printed, and the server goes on. */
    public void callEvent(Event event) {
        if (!method.getParameterTypes()[0].isInstance(event)) {
            return;
        }
        try {
            method.invoke(listener, event);
        } catch (InvocationTargetException e) {
            System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + listener.getClass().getSimpleName());
            e.getCause().printStackTrace();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
