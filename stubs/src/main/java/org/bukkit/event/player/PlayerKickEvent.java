// Stand-in for the Bukkit API: the player is kicked from the server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerKickEvent extends PlayerEvent {
    private static final HandlerList HANDLERS = new HandlerList();

    public PlayerKickEvent(Player player) {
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
