package me.firebreath15.bowstring;

import org.bukkit.entity.Player;

/**
 * Shows Countdown's titles on servers that have them.
 */
public class TitleAPI {
    /**
     * Fade times and stay are in ticks.
     */
    public static void sendTitle(Player p, int fadeIn, int stay, int fadeOut, String title, String subtitle) {
        p.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }
}
