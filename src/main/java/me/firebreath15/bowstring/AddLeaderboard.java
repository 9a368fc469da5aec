/*
 * Waits for an operator to right-click a wall sign, then stores that sign's block coordinates
 * under the lbN config keys and saves the config. It writes the plugin prefix and the stored
 * top-score player and score onto the sign. The listener unregisters itself after the first
 * operator right-click on any block, whether or not it was a wall sign, so each registration
 * handles one placement attempt.
 */
package me.firebreath15.bowstring;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class AddLeaderboard implements Listener {
	main plugin;
	/**
	 * num selects the config section; for example, num 2 writes lb2.x, lb2.y and lb2.z.
	 */
	int num;
	
	AddLeaderboard(main c, int number) {
		plugin = c;
		num = number;
	}
	
	@EventHandler
		public void onClick(PlayerInteractEvent e) {
		if(e.getPlayer().isOp()) {
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if(e.getClickedBlock().getType() == Material.WALL_SIGN) {
					Sign s = (Sign) e.getClickedBlock().getState();
					plugin.getConfig().set("lb"+num+".x",s.getLocation().getBlockX());
					plugin.getConfig().set("lb"+num+".y",s.getLocation().getBlockY());
					plugin.getConfig().set("lb"+num+".z",s.getLocation().getBlockZ());
					plugin.saveConfig();
					s.setLine(0, plugin.prefix);
					s.setLine(1, "§4Kill Record:");
					s.setLine(2, plugin.getConfig().getString("top-score.player"));
					// This line shows the stored top-score value as text, followed by " Kills".
					s.setLine(3, "§l"+plugin.getConfig().getString("top-score.score")+" Kills");
					s.update();
					e.getPlayer().sendMessage("§aLeaderboard §e"+num+"§a added!");
					PlayerInteractEvent.getHandlerList().unregister(this);
				} else {
					e.getPlayer().sendMessage("§cThat isn't a WALL_SIGN! Please rerun the command");
					PlayerInteractEvent.getHandlerList().unregister(this);
				}
				
			}
		}
		
	}
}
