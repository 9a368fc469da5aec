/*
 * Handles right-clicks on registered join signs. When a clicked wall sign's coordinates match one
 * of sign0 to sign11 and its text shows an open lobby, the player is added to plugin.players.
 * Their inventory and armour are saved into pI and pA, their kill count is set to zero, and they
 * are teleported to the lobby. addToRoster then announces the join, drops names of players no
 * longer online, starts the pre-game Countdown when the second player arrives and refreshes the
 * signs.
 */
package me.firebreath15.bowstring;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class JoinSign implements Listener {
	main plugin;
	/**
	 * Holds the last pre-game countdown so that a second one is not scheduled while it is still
	 * running.
	 */
	Countdown countdown;
	
	JoinSign(main c) {
		plugin = c;
	}
	
	@EventHandler
		public void onClickJoin(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if(e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			if(e.getClickedBlock().getType() == Material.WALL_SIGN) {
				Sign s = (Sign) e.getClickedBlock().getState();
				// Matching compares only x, y and z, not the world, and indexes 0 to 11 cover
				// signs added with numbers in that range. A sign whose keys are absent compares
				// against 0, the default that getInt returns.
				for(int i = 0; i<12;i++) {
					if(plugin.getConfig().getInt("sign"+i+".x")==s.getX() && plugin.getConfig().getInt("sign"+i+".y")==s.getY() && plugin.getConfig().getInt("sign"+i+".z")==s.getZ()) {
						if(s.getLine(3).equalsIgnoreCase("§oClick to join")) {
							// The third line reading, for example, "8/8" when pmax is 8, or
							// showing FULL or CLOSED, blocks the join.
							if(!s.getLine(2).equalsIgnoreCase(plugin.pmax + "/" + plugin.pmax) && !s.getLine(2).equalsIgnoreCase("§4§lFULL") && !s.getLine(2).equalsIgnoreCase("§4§lCLOSED")) {
								if(!plugin.players.contains(p.getName())) {
									if(p.getGameMode() == GameMode.SURVIVAL) {
										plugin.players.add(p.getName());
										plugin.pA.put(p.getName(), p.getInventory().getArmorContents());
										plugin.pI.put(p.getName(), p.getInventory().getContents());
										plugin.kills.put(p.getName(), 0);
										p.getInventory().clear();
										// Inventory and armour are saved before clearing, and
										// Logout restores them from pI and pA.
										p.getInventory().setArmorContents(null);
										if(plugin.useArmor) {
											p.getInventory().setHelmet(new ItemStack(Material.LEATHER_HELMET));
											p.getInventory().setChestplate(new ItemStack(Material.LEATHER_CHESTPLATE));
											p.getInventory().setLeggings(new ItemStack(Material.LEATHER_LEGGINGS));
											p.getInventory().setBoots(new ItemStack(Material.LEATHER_BOOTS));
										}
										double x = plugin.getConfig().getDouble("lobby.x");
										double y = plugin.getConfig().getDouble("lobby.y");
										double z = plugin.getConfig().getDouble("lobby.z");
										// Yaw and pitch are read as integers and widened to float.
										float yaw = plugin.getConfig().getInt("lobby.yaw");
										float pitch = plugin.getConfig().getInt("lobby.pitch");
										Location l = new Location(Bukkit.getWorld(plugin.world),x,y,z,yaw,pitch);
										p.teleport(l);
										addToRoster(p);
									} else {
										p.sendMessage("§cYou cannot join unless you are in Survival Mode!");
									}
								} else {
									p.sendMessage("§cYou are already playing!");
								}
							} else {
								p.sendMessage("§cYou cannot join this game. Please wait for this round to finish!");
							}
						} else {
							p.sendMessage("§cThe game is already in progress! Please wait until it is over to join.");
						}
					}
				}
			}
		}
	}
	
	private void addToRoster(Player p) {
		p.sendMessage(plugin.prefix + " §6Playing version §c"+plugin.getDescription().getVersion());
		for(int i = 0;i<plugin.players.size();i++){
			Player op = Bukkit.getPlayer(plugin.players.get(i));
			if(op != null) {
				op.sendMessage("§e"+p.getName()+" §7joined the game");	
			} else {
				// Removing shifts later names down one place, so i is decremented to re-check the
				// same index.
				plugin.players.remove(plugin.players.get(i));
				i--;
				plugin.updateSigns();
			}
		}
		// Only the join that brings the count to exactly two starts the 60-second countdown, unless
		// one is still running. Each run is 20 ticks, one second.
		if(plugin.players.size() == 2 && (countdown == null || countdown.isCancelled())) {
			countdown = new Countdown(plugin,60,"Game will begin shortly", true);
			countdown.runTaskTimer(plugin, 20, 20);
		}
		// The first joiner turns grace-period on; a Countdown that does not start the game turns it off.
		if(plugin.players.size() == 1) {
			plugin.getConfig().set("grace-period", true);
			plugin.saveConfig();
		}
		plugin.updateSigns();
	}
	
}
