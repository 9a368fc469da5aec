// Stand-in for the Bukkit 1.12 API: the materials the plugin uses.
package org.bukkit;

public enum Material {
    AIR, STONE, WALL_SIGN, BEACON, GOLD_NUGGET, BOW, ARROW, LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS
}
