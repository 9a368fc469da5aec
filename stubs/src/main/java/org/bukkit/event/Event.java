// Stand-in for the Bukkit API: an event, called on the handlers of its HandlerList.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
