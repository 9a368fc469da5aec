/*
 * Waits for an operator to right-click a wall sign, then stores its block coordinates as signN.x,
 * signN.y and signN.z and saves the config. It formats the sign as a join sign showing the prefix,
 * a placeholder line, 0 of pmax players and the join prompt. It unregisters itself after the first
 * operator right-click on a block.
 */
package me.firebreath15.bowstring;

import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class AddSign implements Listener {
	main plugin;
	int num;
	
	AddSign(main c, int number) {
		plugin = c;
		num = number;
	}
	
	@EventHandler
		public void onClick(PlayerInteractEvent e) {
		if(e.getPlayer().isOp()) {
			if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				if(e.getClickedBlock().getType() == Material.WALL_SIGN) {
					Sign s = (Sign) e.getClickedBlock().getState();
					plugin.getConfig().set("sign"+num+".x",s.getLocation().getBlockX());
					plugin.getConfig().set("sign"+num+".y",s.getLocation().getBlockY());
					plugin.getConfig().set("sign"+num+".z",s.getLocation().getBlockZ());
					plugin.saveConfig();
					s.setLine(0, plugin.prefix);
					s.setLine(1, "*-*-*");
					s.setLine(2, "0/"+plugin.pmax);
					// JoinSign accepts clicks only on signs whose fourth line equals this text.
					s.setLine(3, "§oClick to join");
					s.update();
					e.getPlayer().sendMessage("§aSign §e"+num+"§a added!");
					PlayerInteractEvent.getHandlerList().unregister(this);
				} else {
					e.getPlayer().sendMessage("§cThat isn't a WALL_SIGN! Please rerun the command");
					PlayerInteractEvent.getHandlerList().unregister(this);
				}
				
			}
		}
		
	}
}
