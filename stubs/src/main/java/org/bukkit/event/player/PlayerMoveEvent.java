// Stand-in for the Bukkit API: the player walks; the stand-in moves the player before calling it.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerMoveEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerMoveEvent(Player player) {
        super(player);
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
