// Stand-in for the Bukkit 1.12 API: the bow enchantments the plugin gives.
package org.bukkit.enchantments;

public enum Enchantment {
    ARROW_DAMAGE, ARROW_FIRE, ARROW_INFINITE, ARROW_KNOCKBACK
}
