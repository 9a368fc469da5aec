/*
 * Drives a once-per-run countdown for everyone in plugin.players. It announces selected seconds by
 * chat or title and mirrors the remaining seconds in each player's experience level. JoinSign
 * builds and schedules it, and relies on isCancelled to know when a new countdown may start.
 */
package me.firebreath15.bowstring;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Runs once per scheduled tick, counting sec down to zero. At zero it starts the game when
 * startsGame is true, otherwise it ends the grace period. It then cancels itself, so the end branch
 * runs only once.
 */
public class Countdown extends BukkitRunnable {
	main plugin;
	int sec;
	String sub;
	boolean startsGame;
	boolean useChat;
	
	Countdown(main c, int seconds, String subtitle, boolean startsGame) {
		plugin = c;
		sec = seconds;
		sub = subtitle;
		this.startsGame = startsGame;
		// useChat chooses chat messages over titles. Only versions starting with "1.8" get titles
		// through TitleAPI.
		if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.7.10") ||  (Bukkit.getBukkitVersion().equalsIgnoreCase("1.7.9")) ||  (Bukkit.getBukkitVersion().startsWith("1.7.9")) ||  (Bukkit.getBukkitVersion().startsWith("1.7.10"))) {
			useChat = true;
		} else if(Bukkit.getBukkitVersion().equalsIgnoreCase("1.8") || (Bukkit.getBukkitVersion().equalsIgnoreCase("1.8-R0.1-SNAPSHOT")) ||  (Bukkit.getBukkitVersion().equalsIgnoreCase("1.8.1") ||  (Bukkit.getBukkitVersion().startsWith("1.8")))) {
			useChat = false;
		} else {
			useChat = true;
		}
	}
	public void run() {
		if(sec > 0) {
			for(int i = 0;i<plugin.players.size();i++){
				Player p = Bukkit.getPlayer(plugin.players.get(i));
				// Announcements happen only at 30, 20 and 1 to 10 seconds, so a 60-second
				// countdown is silent from 60 down to 31, though each player's level still tracks
				// sec on every run. Titles differ only in the colour code of the number, with a
				// separate one for 30, for 20, for 6 to 10, for 2 to 5 and for 1.
				if(sec==30) {
					if(useChat) {
						p.sendMessage(plugin.prefix + " §eGame starts in §c"+sec+" §eseconds!");
					} else {
						TitleAPI.sendTitle(p, 0,0, 30, "§a" + Integer.toString(sec), "§6" + sub);
					}
				} else if(sec == 20) {
					if(useChat) {
						p.sendMessage(plugin.prefix + " §eGame starts in §c"+sec+" §eseconds!");
					} else {
						TitleAPI.sendTitle(p, 0,0, 30, "§e" + Integer.toString(sec), "§6" + sub);
					}
				} else if(sec>0  && sec < 11) {
					if(sec ==1) {
						if(useChat) {
							p.sendMessage(plugin.prefix + " §eGame starts in §c"+sec+" §eseconds!");
						} else {
							TitleAPI.sendTitle(p, 0,0, 30, "§4" + Integer.toString(sec), "§6" + sub);
						}
					} else if (sec < 6) {
						if(useChat) {
							p.sendMessage(plugin.prefix + " §eGame starts in §c"+sec+" §eseconds!");
						} else {
							TitleAPI.sendTitle(p, 0,0, 30, "§c" + Integer.toString(sec), "§6" + sub);
						}
					} else {
						if(useChat) {
							p.sendMessage(plugin.prefix + " §eGame starts in §c"+sec+" §eseconds!");
						} else {
							TitleAPI.sendTitle(p, 0,0, 30, "§6" + Integer.toString(sec), "§6" + sub);
						}
					}
				}
				p.setLevel(sec);
			}
			// The decrement comes after the loop so every player sees the same value; with seconds
			// set to 60, the zero branch runs on the 61st call.
			sec--;
		} else {
			if(startsGame) {
				plugin.startGame();
			} else {
				plugin.getConfig().set("grace-period", false);
				plugin.saveConfig();
				for(int i = 0;i<plugin.players.size();i++){
					Player p = Bukkit.getPlayer(plugin.players.get(i));
					p.sendMessage(plugin.prefix + " §6The grace-period has ended. Let the games begin!");
					p.setLevel(0);
				}
			} 	
			// Cancelling stops the timer and makes isCancelled true, which lets JoinSign schedule
			// a fresh countdown.
			cancel();
		}
		
	}
	
}
