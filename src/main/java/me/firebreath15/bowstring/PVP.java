/*
 * Enforces the combat rules of a bow arena game by handling Bukkit damage, death, drop, move,
 * inventory and interact events for names held in the plugin's players and spectators collections.
 * A lethal hit, death or fatal burn becomes a respawn at a configured spawn point while the lives
 * map holds one or more lives for the player, and a call to plugin.leaveGame once it holds none.
 * Each kill goes through giveReward, which raises the count in plugin.kills, may hand out a Kill
 * Point nugget and updates the saved top score. rightClick later spends those nuggets on bow
 * enchantments, so both methods must build the nugget the same way.
 */
package me.firebreath15.bowstring;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class PVP implements Listener {

    /**
     * Every handler reads and writes game state through this reference: the players and spectators
     * collections, the lives and kills maps, the config, the world name and the message prefix.
     */
    main plugin;
    PVP(main plugin) {
        this.plugin = plugin;


    }


    /**
     * Decides each entity-on-entity hit on a Player. For players in the game, only hits from other
     * in-game players, direct or by arrow, go through, and only when the grace period is off and
     * neither side stands on a beacon. A hit that would kill is cancelled and handled here as a
     * kill instead of a vanilla death.
     */
    @EventHandler
    public void onPvp(EntityDamageByEntityEvent e) {


        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if (!plugin.players.contains(p.getName())) {
                // A victim in spectators but not in players has every such hit cancelled.
                if (plugin.spectators.contains(p.getName())) {
                    e.setCancelled(true);
                    if (e.getDamager() instanceof Arrow) {
                        Arrow a = (Arrow) e.getDamager();
                        if (a.getShooter() instanceof Player) {
                            // Lift the spectator out of the way and fire the arrow again
                            Vector vel = a.getVelocity();
                            Player shooter = (Player) a.getShooter();
                            // Since the hit is cancelled, the spectator is moved 5 blocks up, out
                            // of the path, and the shooter fires a fresh arrow with the old
                            // arrow's velocity; the new arrow starts from the shooter, not from
                            // the spectator's position.
                            Location l = p.getLocation().add(0, 5, 0);
                            p.teleport(l);
                            shooter.launchProjectile(Arrow.class, vel);
                            p.sendMessage(plugin.prefix + " §cYou were in the path of an Arrow!");
                        }
                    }
                }

            }

            else {
                if (e.getDamager() instanceof Player) {
                    Player d = (Player) e.getDamager();
                    if (plugin.players.contains(d.getName())) {
                        // While the config flag grace-period is true, every hit between in-game
                        // players is cancelled by the else branch below.
                        if (!plugin.getConfig().getBoolean("grace-period")) {
                            // A beacon one block below a player's location marks a safe zone; the
                            // next branch also stops a player on a beacon from attacking, so no
                            // one can fight from inside it.
                            if (p.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.BEACON) {
                                e.setCancelled(true);
                                d.sendMessage("You can't hurt that player!");
                            } else if (d.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.BEACON) {
                                e.setCancelled(true);
                                d.sendMessage("You can't hurt other players while standing on a beacon!");
                            } else {

                                // Hits that aren't lethal are left uncancelled and deal normal
                                // damage. getDamage is the raw amount, so a hit counts as lethal
                                // once it reaches the current health, e.g. 6.0 damage against 6.0
                                // health.
                                if (p.getHealth() <= e.getDamage()) {
                                    // Cancelled so the server never kills the player, which also
                                    // means onPlayerDie never sees this kill; respawn or removal
                                    // and the reward are done here by hand.
                                    e.setCancelled(true);
                                    // Unboxed from the lives map, so the victim needs an entry
                                    // there.
                                    int lives = plugin.lives.get(p.getName());

                                    ParticleAPI.createEffect(ParticleAPI.EnumParticle.LAVA, p.getLocation(), 0, 0, 0, 1, 7);
                                    ParticleAPI.createEffect(ParticleAPI.EnumParticle.FIREWORKS_SPARK, p.getLocation(), 0, 0, 0, 2, 9);
                                    // With lives left, one is spent: 2 lives becomes 1 and the
                                    // message reports 1 respawn remaining. With 0, the player is
                                    // removed through leaveGame.
                                    if (lives >= 1) {
                                        plugin.lives.put(p.getName(), lives - 1);
                                        // The spawn point is chosen by how many players are still
                                        // in the game, e.g. 4 players reads spawn4.x through
                                        // spawn4.pitch. Yaw and pitch are read with getInt, so any
                                        // fraction in the config is dropped.
                                        int i = plugin.players.size();
                                        double x = plugin.getConfig().getDouble("spawn" + i + ".x");
                                        double y = plugin.getConfig().getDouble("spawn" + i + ".y");
                                        double z = plugin.getConfig().getDouble("spawn" + i + ".z");
                                        float yaw = plugin.getConfig().getInt("spawn" + i + ".yaw");
                                        float pitch = plugin.getConfig().getInt("spawn" + i + ".pitch");
                                        Location l = new Location(Bukkit.getWorld(plugin.world), x, y, z, yaw, pitch);
                                        p.teleport(l);
                                        // The attacker is credited with a kill even when the
                                        // victim still has lives.
                                        giveReward(d, 1);
                                        p.setHealth(20.0d);
                                        p.setFoodLevel(20);
                                        p.sendMessage(plugin.prefix + " §cYou have §e" + (lives - 1) + "§c respawns remaining!");
                                    }
                                    else {
                                        giveReward(d, 1);
                                        plugin.leaveGame(p);
                                    }
                                }
                            }
                        }
                        else {
                            e.setCancelled(true);
                            d.sendMessage("You can't hurt that player yet!");
                        }
                    }
                    else {
                        // The attacker's name is not in players, so the in-game victim can't be
                        // hurt by them.
                        e.setCancelled(true);
                        d.sendMessage("You can't hurt that player!");
                    }

                }   else if (e.getDamager() instanceof Arrow) {
                    // Arrow hits follow the same rules as melee hits, with the shooter as the
                    // attacker, plus a distance bonus on lethal shots.
                    Arrow a = (Arrow) e.getDamager();
                    if (a.getShooter() instanceof Player) {
                        Player d = (Player) a.getShooter();
                        if (plugin.players.contains(d.getName())) {
                            if (!plugin.getConfig().getBoolean("grace-period")) {
                                if (p.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.BEACON) {
                                    e.setCancelled(true);
                                    d.sendMessage("You can't hurt that player!");
                                } else if (d.getLocation().subtract(0, 1, 0).getBlock().getType() == Material.BEACON) {
                                    e.setCancelled(true);
                                    d.sendMessage("You can't hurt other players while standing on a beacon!");
                                } else {
                                    if (p.getHealth() <= e.getDamage()) {
                                        e.setCancelled(true);
                                        int lives = plugin.lives.get(p.getName());

                                        ParticleAPI.createEffect(ParticleAPI.EnumParticle.LAVA, p.getLocation(), 0, 0, 0, 1, 7);
                                        ParticleAPI.createEffect(ParticleAPI.EnumParticle.FIREWORKS_SPARK, p.getLocation(), 0, 0, 0, 2, 9);
                                        if (lives >= 1) {
                                            plugin.lives.put(p.getName(), lives - 1);
                                            int i = plugin.players.size();
                                            double x = plugin.getConfig().getDouble("spawn" + i + ".x");
                                            double y = plugin.getConfig().getDouble("spawn" + i + ".y");
                                            double z = plugin.getConfig().getDouble("spawn" + i + ".z");
                                            float yaw = plugin.getConfig().getInt("spawn" + i + ".yaw");
                                            float pitch = plugin.getConfig().getInt("spawn" + i + ".pitch");
                                            Location l = new Location(Bukkit.getWorld(plugin.world), x, y, z, yaw, pitch);
                                            // Shooter-to-victim distance at the moment of the hit,
                                            // rounded to a whole block before the test: 49.5
                                            // becomes 50 and earns the bonus, 49.4 becomes 49 and
                                            // doesn't. giveReward with 2 gives two nuggets and
                                            // counts two kills.
                                            float distance = Math.round(d.getLocation().distance(p.getLocation()));
                                            // Long-range kills earn a bonus kill point
                                            if (distance >= 50) {
                                                giveReward(d, 2);
                                                d.sendMessage(plugin.prefix + " §e§l" + distance + "-block kill! §c§l+1 Bonus Kill Point§e§l!");
                                            } else {
                                                giveReward(d, 1);
                                            }
                                            p.setHealth(20.0d);
                                            p.setFoodLevel(20);
                                            p.teleport(l);

                                            p.sendMessage(plugin.prefix + " §cYou have §e" + (lives - 1) + "§c respawns remaining!");
                                        } else {
                                        	// The same distance bonus applies to a final kill,
                                        	// credited before the victim is removed.
                                        	float distance = Math.round(d.getLocation().distance(p.getLocation()));
                                        	if(distance >= 50){
                                        		giveReward(d, 2);
                                        		d.sendMessage(plugin.prefix + " §e§l" + distance + "-block kill! §c§l+1 Bonus Kill Point§e§l!");
                                        	}else{
                                            giveReward(d, 1);}
                                            plugin.leaveGame(p);
                                        }
                                    }
                                }

                            } else {
                                e.setCancelled(true);
                                d.sendMessage("You can't hurt that player yet!");
                            }
                        } else {
                            e.setCancelled(true);
                            d.sendMessage("You can't hurt that player!");
                        }
                    }else{
                        // Arrows from non-players, such as skeletons or dispensers, are cancelled;
                        // damage from other kinds of entity, such as a mob's melee attack, falls
                        // through uncancelled and may end in a vanilla death.
                        e.setCancelled(true);
                    }
                }
            }
        }
        // Runs after every entity-on-entity damage event. Once no players remain, all of this
        // listener's handlers are removed, so a later game's listener is the only one.
        if (plugin.players.size() == 0) {
            HandlerList.unregisterAll(this);

        }
    }



    /**
     * Handles vanilla deaths of in-game players, such as lethal hits that onPvp leaves
     * uncancelled. Inventory is kept, no XP drops and the death message is hidden; lives are spent
     * and the killer rewarded by the same rules as onPvp.
     */
    @EventHandler
    public void onPlayerDie(PlayerDeathEvent e) {
        Player p = e.getEntity();
        if (plugin.players.contains(p.getName())) {
            Player d = p.getKiller();
            e.setDroppedExp(0);
            e.setKeepInventory(true);
            e.setDeathMessage(null);

            int lives = plugin.lives.get(p.getName());
            if (lives >= 1) {
                plugin.lives.put(p.getName(), lives - 1);
                // Same spawn choice as in onPvp: the key prefix spawn followed by the count of
                // players still in the game.
                int i = plugin.players.size();
                double x = plugin.getConfig().getDouble("spawn" + i + ".x");
                double y = plugin.getConfig().getDouble("spawn" + i + ".y");
                double z = plugin.getConfig().getDouble("spawn" + i + ".z");
                float yaw = plugin.getConfig().getInt("spawn" + i + ".yaw");
                float pitch = plugin.getConfig().getInt("spawn" + i + ".pitch");
                Location l = new Location(Bukkit.getWorld(plugin.world), x, y, z, yaw, pitch);
                p.teleport(l);
                // getKiller is null when no player caused the death, and then no one is rewarded.
                if (d != null) {
                    giveReward(d, 1);
                }
                p.setHealth(20.0d);
                p.setFoodLevel(20);
                p.sendMessage(plugin.prefix + " §cYou have §e" + (lives - 1) + "§c respawns remaining!");
            } else {
            	if (d != null) {
            	    giveReward(d, 1);
            	}
                plugin.leaveGame(p);
            }
        }
    }

    /**
     * Credits a kill to d: builds a stack of amount Kill Point nuggets, plays a hit sound, and
     * counts amount 2 as two kills and any other amount as one. Callers here pass 1 or 2.
     */
    private void giveReward(Player d, int amount) {
        ItemStack nugget = new ItemStack(Material.GOLD_NUGGET);
        nugget.setAmount(amount);
        ItemMeta im = nugget.getItemMeta();
        // Name and lore must match the nugget built in rightClick, because isSimilar there
        // compares the whole item meta; changing only one of them would make earned points
        // unusable.
        im.setDisplayName("§1Kill Point");
        List<String> lore = new ArrayList<String>();
        lore.add("§7Hold and right-click to enchant your bow");
        lore.add("§a3§7 for Power I");
        lore.add("§a5§7 for Punch I");
        lore.add("§a7§7 for Flame I");
        im.setLore(lore);
        nugget.setItemMeta(im);
        d.playSound(d.getLocation(), Sound.ENTITY_ARROW_HIT, 5f, 1f);
        // With useKP off, no nugget is given but the kill is still counted.
        if (plugin.useKP) {
            d.getInventory().addItem(nugget);
        }
        // Unboxed from the kills map, so d needs an entry there.
        int kills = plugin.kills.get(d.getName());
        int tscore = plugin.getConfig().getInt("top-score.score");
        kills += 1;
        if(amount==2){
        	kills +=1;
        }
        // Only a strictly higher count sets a record: with a saved score of 10, going from 9 to 11
        // by a bonus kill sets 11, while reaching 10 doesn't. The config is saved at once so the
        // record is kept in the file.
        if (kills > tscore) {
            plugin.getConfig().set("top-score.score", kills);
            plugin.getConfig().set("top-score.player", d.getName());
            plugin.saveConfig();
            d.sendMessage(plugin.prefix + " §e§lYou broke the Top-Score record! New Record: §c§l" + kills + " kills");
            d.playSound(d.getLocation(), Sound.BLOCK_NOTE_PLING, 3f, 5f);
            plugin.updateLeaderboards();

        }
        // Stored after the record check, so updateLeaderboards runs before plugin.kills holds the
        // new count.
        plugin.kills.put(d.getName(), kills);

    }

    /**
     * Handles environmental damage to players and spectators. Drowning, fall, fire, suicide,
     * suffocation and starvation damage is cancelled and hunger is refilled; a lethal burn after
     * leaving fire counts as a death; void damage removes the player at once. Other causes, such
     * as lava, pass through.
     */
    @EventHandler
    public void handleEnvironmentDamage(EntityDamageEvent e) {
        if (e.getEntity() instanceof Player) {
            Player p = (Player) e.getEntity();
            if (plugin.players.contains(p.getName()) || plugin.spectators.contains(p.getName())) {

                if (e.getCause() == DamageCause.DROWNING || e.getCause() == DamageCause.FALL || e.getCause() == DamageCause.FIRE ||
                        e.getCause() == DamageCause.SUICIDE || e.getCause() == DamageCause.SUFFOCATION || e.getCause() == DamageCause.STARVATION) {
                    p.setFoodLevel(20);
                    e.setCancelled(true);
                } else if (e.getCause() == DamageCause.FIRE_TICK) {
                    // Only a burn that reaches the current health is handled; smaller burns deal
                    // normal damage. No one is credited with a kill here.
                    if (p.getHealth() <= e.getDamage()) {
                        // As for any other death, one or more lives left means one is spent and
                        // the player respawns.
                        // A spectator, or a player before the game starts, has no lives
                        // entry and counts as having none left.
                        int lives = plugin.lives.getOrDefault(p.getName(), 0);
                        if (lives >= 1) {
                            e.setCancelled(true);
                            plugin.lives.put(p.getName(), lives - 1);
                            int i = plugin.players.size();
                            double x = plugin.getConfig().getDouble("spawn" + i + ".x");
                            double y = plugin.getConfig().getDouble("spawn" + i + ".y");
                            double z = plugin.getConfig().getDouble("spawn" + i + ".z");
                            float yaw = plugin.getConfig().getInt("spawn" + i + ".yaw");
                            float pitch = plugin.getConfig().getInt("spawn" + i + ".pitch");
                            Location l = new Location(Bukkit.getWorld(plugin.world), x, y, z, yaw, pitch);
                            p.teleport(l);
                            p.setHealth(20.0d);
                            p.setFoodLevel(20);
                            p.sendMessage(plugin.prefix + " §cYou have §e" + (lives - 1) + "§c respawns remaining!");
                        } else {
                            // Cancelled before leaveGame so the player doesn't die; spectators
                            // take this branch too, since they have no lives entry.
                            e.setCancelled(true);
                            plugin.leaveGame(p);
                        }
                    }
                } else if (e.getCause() == DamageCause.VOID) {
                    // Void damage ends the game for the player whatever their health or lives, and
                    // spectators in the void are sent to leaveGame as well.
                    e.setCancelled(true);
                    plugin.leaveGame(p);
                }
            }
        }
    }


    /**
     * In-game players can't drop any gold nugget, bow or arrow; the check is by material only, so
     * even a plain gold nugget stays.
     */
    @EventHandler
    public void onItemDrop(PlayerDropItemEvent e) {
        Player p = e.getPlayer();
        if (plugin.players.contains(p.getName())) {
            if (e.getItemDrop().getItemStack().getType() == Material.GOLD_NUGGET || e.getItemDrop().getItemStack().getType() == Material.BOW ||
                    e.getItemDrop().getItemStack().getType() == Material.ARROW) {
                e.setCancelled(true);
                p.sendMessage("You can't drop that!");
            }
        }
    }
    /**
     * Gives an in-game player standing on a beacon in the world named games, in any letter case,
     * Regeneration for 100 ticks (5 seconds) at amplifier 1, which is level II. It is added only
     * when none is active, so moving doesn't stack it, and it is renewed on the first move after
     * it ends.
     */
    @EventHandler
    public void onMoveOnBeacon(PlayerMoveEvent e){
    	Player p = e.getPlayer();
    	if(p.getWorld().getName().equalsIgnoreCase("games") && plugin.players.contains(p.getName())){
    			Location floor = p.getLocation().subtract(0, 1, 0);
    			if(floor.getBlock().getType() == Material.BEACON && !p.hasPotionEffect(PotionEffectType.REGENERATION)){
    				p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 1));
    			}
    		}
    	
    	
    }
    /**
     * Cancels every inventory click by an in-game player, so the bow, arrows and nuggets stay in
     * their slots; rightClick treats hotbar slot 0 as the bow.
     */
    @EventHandler
    public void dontMoveInventory(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();
        if (plugin.players.contains(p.getName())) {
            e.setCancelled(true);
        }
    }

    /**
     * Spends Kill Point nuggets held in the main hand on enchantments for the item in slot 0. The
     * reference nugget is rebuilt on each call the same way giveReward builds it.
     */
    @EventHandler
    public void rightClick(PlayerInteractEvent e) {
        ItemStack nugget = new ItemStack(Material.GOLD_NUGGET);
        ItemMeta im = nugget.getItemMeta();
        im.setDisplayName("§1Kill Point");
        List<String> lore = new ArrayList<String>();
        lore.add("§7Hold and right-click to enchant your bow");
        lore.add("§a3§7 for Power I");
        lore.add("§a5§7 for Punch I");
        lore.add("§a7§7 for Flame I");
        im.setLore(lore);
        nugget.setItemMeta(im);

        Player p = e.getPlayer();
        Action a = e.getAction();
        // A click comes once for each hand; only the main hand's spends the points.
        if (e.getHand() == EquipmentSlot.HAND && (a == Action.RIGHT_CLICK_AIR || a == Action.RIGHT_CLICK_BLOCK)) {
            if (plugin.players.contains(p.getName())) {

                // isSimilar ignores stack size, so a matching stack of any amount passes; a plain
                // gold nugget without this name and lore does not.
                if (p.getInventory().getItemInMainHand().isSimilar(nugget)) {
                    // The most expensive enchantment that the bow lacks and the held stack can pay
                    // for is chosen. For example, holding 6 buys Punch and leaves 1.
                    if (p.getInventory().getItemInMainHand().getAmount() >= 7 && !p.getInventory().getItem(0).containsEnchantment(Enchantment.ARROW_FIRE)) {
                        ItemStack bow = p.getInventory().getItem(0);
                        bow.addEnchantment(Enchantment.ARROW_FIRE, 1);
                        // The enchanted stack is written back to slot 0.
                        p.getInventory().setItem(0, bow);
                        int amt = p.getInventory().getItemInMainHand().getAmount();
                        // Leftover nuggets stay in hand; when the cost uses the whole stack the
                        // held slot is cleared instead. With 8 held, Flame costs 7 and leaves 1.
                        if (amt > 7) {
                            p.getInventory().getItemInMainHand().setAmount(amt - 7);
                        } else {
                            p.getInventory().clear(p.getInventory().getHeldItemSlot());
                        }
                    } else if (p.getInventory().getItemInMainHand().getAmount() >= 5 && !p.getInventory().getItem(0).containsEnchantment(Enchantment.ARROW_KNOCKBACK)) {
                        // Reached when fewer than 7 are held or the bow already has Flame; e.g. 8
                        // nuggets on a bow with Flame buy Punch and leave 3.
                        ItemStack bow = p.getInventory().getItem(0);
                        bow.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
                        p.getInventory().setItem(0, bow);
                        int amt = p.getInventory().getItemInMainHand().getAmount();
                        if (amt > 5) {
                            p.getInventory().getItemInMainHand().setAmount(amt - 5);
                        } else {
                            p.getInventory().clear(p.getInventory().getHeldItemSlot());
                        }
                    } else if (p.getInventory().getItemInMainHand().getAmount() >= 3 && !p.getInventory().getItem(0).containsEnchantment(Enchantment.ARROW_DAMAGE)) {
                        // With 3 or 4 nuggets only Power can be bought; below 3, or with all three
                        // enchantments present, the click changes nothing.
                        ItemStack bow = p.getInventory().getItem(0);
                        bow.addEnchantment(Enchantment.ARROW_DAMAGE, 1);
                        p.getInventory().setItem(0, bow);
                        int amt = p.getInventory().getItemInMainHand().getAmount();
                        if (amt > 3) {
                            p.getInventory().getItemInMainHand().setAmount(amt - 3);
                        } else {
                            p.getInventory().clear(p.getInventory().getHeldItemSlot());
                        }
                    }

                }
            }
        }
    }

}
