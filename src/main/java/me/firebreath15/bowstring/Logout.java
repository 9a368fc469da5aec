/*
 * Handles a game participant or spectator who quits or is kicked: they are teleported to the
 * configured end point, and the inventory and armour saved in pI and pA are restored and then
 * discarded. For a name still in plugin.players, it also re-enables item pickup and may ask the
 * plugin whether the game should end. Each handler unregisters this listener from its own event
 * type once plugin.players is empty.
 */
package me.firebreath15.bowstring;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Logout implements Listener {
	main plugin;
	
	Logout(main c) {
		plugin = c;
	}
	
	
	@EventHandler
	public void onLogout(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		if(plugin.players.contains(p.getName())) {
			// Only a player in a running game has lives.
			boolean inGame = plugin.lives.containsKey(p.getName());
			// The name is removed from all three collections, whichever one held it.
			plugin.spectators.remove(p.getName());
			plugin.players.remove(p.getName());
			plugin.lives.remove(p.getName());
			p.setCanPickupItems(true);
			sendToEnd(p);
			// Leaving during the grace period triggers the end-of-game check only in a running game.
			if(inGame || !plugin.getConfig().getBoolean("grace-period")) {
				plugin.checkGameForEnd();
			}
		}else if(plugin.spectators.contains(p.getName())) {
			plugin.spectators.remove(p.getName());
			plugin.players.remove(p.getName());
			plugin.lives.remove(p.getName());
			sendToEnd(p);
		}
		if(plugin.players.size() == 0) {
			PlayerQuitEvent.getHandlerList().unregister(this);
		}
	}
	
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		Player p = e.getPlayer();
		if(plugin.players.contains(p.getName())) {
			boolean inGame = plugin.lives.containsKey(p.getName());
			plugin.spectators.remove(p.getName());
			plugin.players.remove(p.getName());
			plugin.lives.remove(p.getName());
			p.setCanPickupItems(true);
			sendToEnd(p);
			// Kicks follow the same logic as quits; grace-period is read from config, set true by
			// the first join and set false when the grace Countdown finishes.
			if(inGame || !plugin.getConfig().getBoolean("grace-period")) {
				plugin.checkGameForEnd();
			}
		}else if(plugin.spectators.contains(p.getName())) {
			plugin.spectators.remove(p.getName());
			plugin.players.remove(p.getName());
			plugin.lives.remove(p.getName());
			sendToEnd(p);
		}
		if(plugin.players.size() == 0) {
			PlayerKickEvent.getHandlerList().unregister(this);
		}
	}
	
	private void sendToEnd(Player p) {
		double x = plugin.getConfig().getDouble("end.x");
		double y = plugin.getConfig().getDouble("end.y");
		double z = plugin.getConfig().getDouble("end.z");
		float yaw = plugin.getConfig().getInt("end.yaw");
		float pitch = plugin.getConfig().getInt("end.pitch");
		Location l = new Location(Bukkit.getWorld(plugin.world),x,y,z,yaw,pitch);
		p.teleport(l);
		// Restoring happens before the saved entries are removed, so pI and pA must still hold
		// this name when sendToEnd runs.
		p.getInventory().setContents(plugin.pI.get(p.getName()));
		p.getInventory().setArmorContents(plugin.pA.get(p.getName()));
		plugin.pI.remove(p.getName());
		plugin.pA.remove(p.getName());
		// Health 20.0 and food 20 are the full values for a default player.
		p.setHealth(20.0);
		p.setFoodLevel(20);
	}
}
