// Stand-in for the Bukkit API: a player's 36 slots and four armor slots (boots, leggings, chestplate, helmet).
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class PlayerInventory {
    private ItemStack[] contents = new ItemStack[36];
    private ItemStack[] armor = new ItemStack[4];
    private int heldSlot;

    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Puts the stacks back; null empties the slots. */
    public void setContents(ItemStack[] items) {
        contents = items == null ? new ItemStack[36] : Arrays.copyOf(items, 36);
    }

    public ItemStack[] getArmorContents() {
        return armor.clone();
    }

    public void setArmorContents(ItemStack[] items) {
        armor = items == null ? new ItemStack[4] : Arrays.copyOf(items, 4);
    }

    public void setBoots(ItemStack boots) {
        armor[0] = boots;
    }

    public void setLeggings(ItemStack leggings) {
        armor[1] = leggings;
    }

    public void setChestplate(ItemStack chestplate) {
        armor[2] = chestplate;
    }

    public void setHelmet(ItemStack helmet) {
        armor[3] = helmet;
    }

    public ItemStack getItem(int slot) {
        return contents[slot];
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldSlot = slot;
    }

    /** The live stack in the held slot, AIR when it is empty. */
    public ItemStack getItemInMainHand() {
        return contents[heldSlot] == null ? new ItemStack(Material.AIR) : contents[heldSlot];
    }

    /** Each stack goes onto a similar stack, or else into the first empty slot. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            ItemStack similar = null;
            int empty = -1;
            for (int slot = 0; slot < contents.length; slot++) {
                if (contents[slot] == null) {
                    empty = empty < 0 ? slot : empty;
                } else if (similar == null && contents[slot].isSimilar(item)) {
                    similar = contents[slot];
                }
            }
            if (similar != null) {
                similar.setAmount(similar.getAmount() + item.getAmount());
            } else if (empty >= 0) {
                contents[empty] = item.clone();
            }
        }
    }

    /** Empties every slot, armor too. */
    public void clear() {
        setContents(null);
        setArmorContents(null);
    }

    public void clear(int slot) {
        contents[slot] = null;
    }
}
