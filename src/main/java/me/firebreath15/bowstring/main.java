/*
 * Runs a bow-combat minigame as a Bukkit plugin, keeping the whole game's state in public fields:
 * name lists of players and spectators, saved inventories and armor, and lives. onEnable fills in
 * missing config defaults and loads the settings. The /bow command stores locations and options in
 * the config. startGame sends each listed player to a numbered spawn, hands out bows, sets lives,
 * registers listeners and starts a countdown. leaveGame and checkGameForEnd move people out,
 * restore their saved items, and end the game once one player remains, while join and leaderboard
 * signs at up to twelve stored coordinates are redrawn from the lists.
 */
package me.firebreath15.bowstring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The listener and task objects it creates each receive this instance, and every field below is
 * public.
 */
public class main extends JavaPlugin{    
    /**
     * Keyed by player name; each entry is restored and then removed when the player leaves or the
     * game ends, and onDisable restores it to anyone still online.
     */
    public HashMap<String, ItemStack[]> pI; // Saved player inventories
    
    /**
     * Keyed and handled the same way as pI, restored with setArmorContents alongside the
     * inventory.
     */
    public HashMap<String, ItemStack[]> pA; // Saved player armor
    
    /**
     * Its size drives the sign counts and the end check, and a name's index picks its spawn: index
     * 0 uses spawn1, index 1 uses spawn2.
     */
    public List<String> players; // List of players who are 'in' the game
    
    /**
     * Filled by leaveGame when a player without a grace period drops out, and emptied again when
     * the game ends.
     */
    public List<String> spectators; // List of players who are spectators for the duration of the game
    
    /**
     * startGame puts minLives here for each player, so a name present in this map marks a player
     * in a running game rather than one waiting in the lobby.
     */
    public HashMap<String, Integer> lives;
    
    /**
     * Created empty in onEnable and, unlike lives, not cleared in onDisable or when a game ends.
     */
    public HashMap<String, Integer> kills;
    
    /**
     * Name of the world in which every stored location is resolved through Bukkit.getWorld.
     */
    public String world;
   
    /**
     * Held with every '&' already turned into '§', so it can be sent straight into chat and onto
     * signs.
     */
    public String prefix;
    public boolean useKP;
    public boolean useArmor;
    public int minLives;
    /**
     * Compared with the players list size in updateSigns and shown as the denominator of the join
     * count.
     */
    public int pmax; // Max players per-game permitted
    
    @Override
    public void onEnable() {
        // First things first, save the default config
        // file as the config yml for the plugin!
        saveDefaultConfig();
        
        // All game collections start empty on each enable, so only the config carries anything
        // across a restart.
        pI = new HashMap<>();
        pA = new HashMap<>();
        lives = new HashMap<>();
        kills = new HashMap<>();
        
        players = new ArrayList<>();
        spectators = new ArrayList<>();
        
        /*
         * Check to make sure we have the world config option set properly
         */
        if (!getConfig().contains("worldName")) {
            // Stays "none" until /bow setworld writes the sender's world name to both the config
            // and this field.
            world = "none";
        }
        else {
            world = getConfig().getString("worldName");
            System.out.print("[Bowstring] using world " + world + "! If this is incorrect, please run '/bow setworld' in-game.");
        }
        
        System.out.println("Server version: " + Bukkit.getBukkitVersion());
         
        /*
         * Set up the high-score listing, if it hasn't been configured yet
         */
        if (!getConfig().contains("top-score")) {
            // Seeds a zero score with a placeholder name, so leaderboard signs have values to show
            // before anyone sets a record.
            getConfig().set("top-score.score", 0);
            getConfig().set("top-score.player", "No Record Set");
            saveConfig();
        }
        
        /*
         * Make sure the config has all the options we need
         */
        // Prefix
        if (!getConfig().contains("configure.prefix")) {
            // Each setting below follows one rule: a missing key gets its default written and
            // saved at once, otherwise the stored value is loaded into the field.
            getConfig().set("configure.prefix","&8[&cBowstring&8]");
            // The '&' pattern has no special regex meaning, so each one becomes '§':
            // "&8[&cBowstring&8]" turns into "§8[§cBowstring§8]".
            prefix = "&8[&cBowstring&8]".replaceAll("&", "§");
            saveConfig();
        }
        else {
            // A prefix edited by hand in the config gets the same '&'-to-'§' conversion as the
            // default.
            prefix = getConfig().getString("configure.prefix").replaceAll("&", "§");
        }
        // Arena Armor
        if (!getConfig().contains("configure.arenaArmor")) {
            getConfig().set("configure.arenaArmor",false);
            useArmor = false;
            saveConfig();
        }
        else {
            useArmor = getConfig().getBoolean("configure.arenaArmor");
        }
        // Player Max
        if (!getConfig().contains("configure.playerMax")) {
            // Ten players is the default cap; the debug command also checks for spawn10, matching
            // that count.
            getConfig().set("configure.playerMax",10);
            pmax = 10;
            saveConfig();
        }
        else {
            pmax = getConfig().getInt("configure.playerMax");
        }
        // Use Kill Points
        if (!getConfig().contains("configure.useKillPoints")) {
            getConfig().set("configure.useKillPoints",true);
            useKP = true;
            saveConfig();
        }
        else {
            useKP = getConfig().getBoolean("configure.useKillPoints");
        }
        // Minimum Lives
        if (!getConfig().contains("configure.minLives")) {
            // Every player starts with this many lives, since startGame copies the value into
            // lives for each one.
            getConfig().set("configure.minLives",1);
            minLives = 1;
            saveConfig();
        }
        else {
            minLives = getConfig().getInt("configure.minLives");
        }
        
        /*
         * Register the JoinSign listener
         */
        Bukkit.getPluginManager().registerEvents(new JoinSign(this),this);
        
        // With players still empty, every join sign is redrawn as "0/pmax" with "Click to join".
        updateSigns();
        updateLeaderboards();
    }
    
    @Override
    public void onDisable() {
        // Hands the inventory and armor saved on join back to each player still online, ends any
        // running game, then resets the join signs to the empty "0/pmax" state.
        for (String name : pI.keySet()) {
            // Bukkit.getPlayer gives null for someone offline, so their saved items are skipped
            // here and then dropped by the clears below.
            Player p = Bukkit.getPlayer(name);
            if (p != null) {
                p.getInventory().setContents(pI.get(name));
                p.getInventory().setArmorContents(pA.get(name));
            }
        }
        players.clear();
        
        spectators.clear();
        
        lives.clear();
        
        pI.clear();
        
        pA.clear();
        
        // Runs after players is cleared, so the count is 0 and every sign falls into its "Click to
        // join" state.
        updateSigns();
    }
    
    /**
     * Called right after someone is removed from players; exactly one name left means that player
     * has won.
     */
    public void checkGameForEnd() {
        if (players.size() == 1) {
            // Game is finished
            for (int i = 0; i < spectators.size(); i++) {
                Player p = Bukkit.getPlayer(spectators.get(i));
            
                p.sendMessage(prefix + " §eThe game is over - " + players.get(0) + " wins!");
                
                // The end point is read from the config on every pass; yaw and pitch are read as
                // whole numbers and widened to float.
                double x = getConfig().getDouble("end.x");
                double y = getConfig().getDouble("end.y");
                double z = getConfig().getDouble("end.z");
                float yaw = getConfig().getInt("end.yaw");
                float pitch = getConfig().getInt("end.pitch");
                Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
                p.teleport(l);
            
                p.setFlying(false);
                p.setAllowFlight(false);
                
                // Saved items are put back and then their entries removed, so a later leave or
                // shutdown cannot restore them a second time.
                p.getInventory().setContents(pI.get(p.getName()));
                p.getInventory().setArmorContents(pA.get(p.getName()));
                pI.remove(p.getName());
                pA.remove(p.getName());
                
                p.setHealth(20.0);
                p.setFoodLevel(20);
                p.setCanPickupItems(true);
            
                // Each other spectator is made to see this one again.
                for (int m = 0; m < spectators.size(); m++) {
                    Player other = Bukkit.getPlayer(spectators.get(m));
                    other.showPlayer(p);
                }
            
                p.sendMessage(prefix + " §eThanks for playing!");
            }
        
            // Holds only the single winner at this point.
            for (int i = 0; i < players.size(); i++) {
                Player p = Bukkit.getPlayer(players.get(i));
            
                p.sendMessage(prefix + " §eThe game is over - You Win!");
            
                double x = getConfig().getDouble("end.x");
                double y = getConfig().getDouble("end.y");
                double z = getConfig().getDouble("end.z");
                float yaw = getConfig().getInt("end.yaw");
                float pitch = getConfig().getInt("end.pitch");
                Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
                p.teleport(l);
            
                p.setFlying(false);
                p.setAllowFlight(false);
                
                p.getInventory().setContents(pI.get(p.getName()));
                p.getInventory().setArmorContents(pA.get(p.getName()));
                pI.remove(p.getName());
                pA.remove(p.getName());
                
                p.setHealth(20.0);
                p.setFoodLevel(20);
                p.setCanPickupItems(true);
            
                // Both directions are shown, so the winner and the spectators can see one another
                // again.
                for (int m = 0; m < spectators.size(); m++) {
                    Player other = Bukkit.getPlayer(spectators.get(m));
                    other.showPlayer(p);
                    p.showPlayer(other);
                }
                
                p.sendMessage(prefix + " §eThanks for playing!");
            }
        
            
        
            // Emptying all three lists before updateSigns makes the signs show 0 players, which
            // reopens joining.
            spectators.clear();
            players.clear();
            lives.clear();
            updateSigns();
        }
        else {
            // Notify players of who is left
            for (int i = 0; i < players.size(); i++) {
                // With several still in, each gets the new count, for example "There are now 3
                // players left".
                Player p = Bukkit.getPlayer(players.get(i));
            
                p.sendMessage(prefix + " §6There are now " + players.size() + " players left");
            }
        }
    }
    
    /**
     * Spectators are taken fully out of the game. Players either become spectators or, when
     * "grace-period" is set, are sent out directly.
     */
    public void leaveGame(Player p) {
        if (spectators.contains(p.getName())) {
            // Remove player from spectators
            spectators.remove(p.getName());
            
            // A spectator is normally not in players or lives, so these removals only clean up
            // stray entries.
            players.remove(p.getName());
            lives.remove(p.getName());
            
            double x = getConfig().getDouble("end.x");
            double y = getConfig().getDouble("end.y");
            double z = getConfig().getDouble("end.z");
            float yaw = getConfig().getInt("end.yaw");
            float pitch = getConfig().getInt("end.pitch");
            Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
            // Spectators are sent to the same end point that checkGameForEnd uses for everyone.
            p.teleport(l);
            
            p.setFlying(false);
            p.setAllowFlight(false);
            
            // Show player for other spectators AND players
            for (int i = 0; i < players.size(); i++) {
                Player other = Bukkit.getPlayer(players.get(i));
                other.showPlayer(p);
            }
            for (int i = 0; i < spectators.size(); i++) {
                Player other = Bukkit.getPlayer(spectators.get(i));
                other.showPlayer(p);
            }
                
            // Give the player's inventory back!
            p.getInventory().setContents(pI.get(p.getName()));
            p.getInventory().setArmorContents(pA.get(p.getName()));
            pI.remove(p.getName());
            pA.remove(p.getName());
                    
            p.setHealth(20.0);
            p.setFoodLevel(20);
            p.setCanPickupItems(true);
            
            p.sendMessage(prefix + " §eThanks for playing!");
        }
        else if (players.contains(p.getName())) {
            // Without a grace-period the player becomes a spectator; otherwise they are sent to the end-point
            
            if (!getConfig().getBoolean("grace-period")) {
                players.remove(p.getName());
                lives.remove(p.getName());
                // Moving the name into spectators means a second /bow leave takes the spectator
                // branch above and restores the saved items.
                spectators.add(p.getName());
            
                double x = getConfig().getDouble("spec.x");
                double y = getConfig().getDouble("spec.y");
                double z = getConfig().getDouble("spec.z");
                float yaw = getConfig().getInt("spec.yaw");
                float pitch = getConfig().getInt("spec.pitch");
                Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
                p.teleport(l);
            
                p.setAllowFlight(true);
                p.setFlying(true);
            
                // The new spectator is hidden only from those still playing.
                for (int i = 0; i < players.size(); i++) {
                    Player other = Bukkit.getPlayer(players.get(i));
                    other.hidePlayer(p);
                }                
                    
                p.sendMessage(prefix + " §eYou are now a spectator!");
                p.sendMessage(prefix + " §cTo leave the game type §e/bow leave§c!");
                // Only the live inventory is cleared; the copy saved in pI stays for the later
                // restore.
                p.getInventory().clear();
                p.setCanPickupItems(false);
                    
                // With two players, one leaving here leaves one name, and checkGameForEnd declares
                // that player the winner.
                checkGameForEnd();   
            }
            else {
                // Only a player in a running game has lives, and only there the end check runs.
                boolean inGame = lives.containsKey(p.getName());
                // The presence of lives was captured above, before this removal erased it.
                players.remove(p.getName());
                lives.remove(p.getName());
                
                double x = getConfig().getDouble("end.x");
                double y = getConfig().getDouble("end.y");
                double z = getConfig().getDouble("end.z");
                float yaw = getConfig().getInt("end.yaw");
                float pitch = getConfig().getInt("end.pitch");
                Location l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
                p.teleport(l);
                
                // A grace-period leaver gets their items back at once instead of spectating.
                p.getInventory().setContents(pI.get(p.getName()));
                p.getInventory().setArmorContents(pA.get(p.getName()));
                pI.remove(p.getName());
                pA.remove(p.getName());
                
                p.setHealth(20.0);
                p.setFoodLevel(20);
                
                p.sendMessage(prefix + " §cYou left the game early.");
                
                // Signs drop to the new count, for example from "3/10" to "2/10", before any end
                // check runs.
                updateSigns();
                // A player leaving the lobby has no lives entry, so no end check runs; otherwise
                // one of two waiting players leaving would make the other the winner.
                if (inGame) checkGameForEnd();
            }
        }
    }
    
    public void updateLeaderboards() {
        for (int i = 0; i < 12; i++) {
            if (getConfig().contains("lb" + i + ".x")) {
                int x = getConfig().getInt("lb" + i + ".x");
                int y = getConfig().getInt("lb" + i + ".y");
                int z = getConfig().getInt("lb" + i + ".z");
                
                World w = Bukkit.getWorld(world);
                Location l = new Location(w,x,y,z);
                
                // The block type is checked first so the cast to Sign below only runs on a wall
                // sign that still exists at the stored spot.
                if (l.getBlock().getType() == Material.WALL_SIGN) {
                    Sign s = (Sign) l.getBlock().getState();
                    
                    s.setLine(2,getConfig().getString("top-score.player"));
                    s.setLine(3,"§b§l" + getConfig().getString("top-score.score") + " Kills");
                    s.update();
                }
            }
        }
    }
    
    /**
     * Called by startGame so that every join sign shows "CLOSED" and "In Progress" while a round
     * runs.
     */
    public void closeSigns() {
        for (int i = 0; i < 12; i++) {
            // For sign0 through sign11
            if (getConfig().contains("sign" + i + ".x")) {                
                int x = getConfig().getInt("sign" + i + ".x");
                int y = getConfig().getInt("sign" + i + ".y");
                int z = getConfig().getInt("sign" + i + ".z");
                
                World w = Bukkit.getWorld(world);
                Location l = new Location(w,x,y,z);
                
                if (l.getBlock().getType() == Material.WALL_SIGN) {
                    Sign s = (Sign) l.getBlock().getState();
                    
                    s.setLine(0,prefix);
                    s.setLine(2,"§4§lCLOSED");
                    s.setLine(3,"§oIn Progress");
                    s.update();
                }
            }
        }
    }
    
    /**
     * Redraws join signs in one of three states. With pmax 10: 10 players give "FULL", 4 give
     * "4/10", and 0 give "0/10" with "Click to join".
     */
    public void updateSigns() {
        for (int i = 0; i < 12; i++) {
            // For sign0 through sign11
            if (getConfig().contains("sign" + i + ".x")) {                
                int x = getConfig().getInt("sign" + i + ".x");
                int y = getConfig().getInt("sign" + i + ".y");
                int z = getConfig().getInt("sign" + i + ".z");
                
                World w = Bukkit.getWorld(world);
                Location l = new Location(w,x,y,z);
                
                if (l.getBlock().getType() == Material.WALL_SIGN) {
                    Sign s = (Sign) l.getBlock().getState();
                    
                    int count = players.size();
                    
                    // Only an exact match shows FULL; a count above pmax, such as 12 with pmax 10,
                    // falls through and shows "12/10".
                    if (count == pmax) {
                        s.setLine(0,prefix);
                        s.setLine(2,"§4§lFULL");
                        s.setLine(3,"§oIn Progress");
                        s.update();
                    }
                    else if (count > 0) {
                        s.setLine(2,count + "/" + pmax);
                        s.update();
                    }
                    else {
                        s.setLine(2,"0/" + pmax);
                        s.setLine(3,"§oClick to join");
                        s.update();
                    }
                }
            }
        }
    }
    
    /**
     * Closes the signs, then equips and places each listed player, then registers the in-game
     * listeners and starts the countdown task.
     */
    public void startGame() {
        closeSigns();
        
        for (int i = 0; i < players.size(); i++) {
            Player p = Bukkit.getPlayer(players.get(i));
            
            Location l;
            
            // The spawn key follows the player's position in the list: the first player uses
            // spawn1, the second spawn2, and so on.
            if (getConfig().contains("spawn" + (i + 1) + ".x")) {
                double x = getConfig().getDouble("spawn" + (i + 1) + ".x");
                double y = getConfig().getDouble("spawn" + (i + 1) + ".y");
                double z = getConfig().getDouble("spawn" + (i + 1) + ".z");
                float yaw = getConfig().getInt("spawn" + (i + 1) + ".yaw");
                float pitch = getConfig().getInt("spawn" + (i + 1) + ".pitch");
                
                l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
            }
            else {
                // With too few spawns, for example a third player but no spawn3, an error is
                // logged and that player lands on spawn1.
                Bukkit.getServer().getLogger().log(Level.SEVERE, "Bowstring player spawn #" + (i + 1) + " hasn't been set! Use '/bow addspawn " + (i + 1) + "' to fix this issue.");
                double x = getConfig().getDouble("spawn1.x");
                double y = getConfig().getDouble("spawn1.y");
                double z = getConfig().getDouble("spawn1.z");
                float yaw = getConfig().getInt("spawn1.yaw");
                float pitch = getConfig().getInt("spawn1.pitch");
                
                l = new Location(Bukkit.getWorld(world), x, y, z, yaw, pitch);
            }
            p.teleport(l);
            // Resets the experience level to 0 at the start of each round.
            p.setLevel(0);
            
            ItemStack bow = new ItemStack(Material.BOW);
            // A single arrow is enough because the bow gets the infinity enchantment on the next
            // line.
            ItemStack arrow = new ItemStack(Material.ARROW,1);        
            bow.addEnchantment(Enchantment.ARROW_INFINITE,1);
            if (p.hasPermission("bowstring.vip")) {
                // enchant bow with power and knockback
                bow.addEnchantment(Enchantment.ARROW_DAMAGE, 1);
                bow.addEnchantment(Enchantment.ARROW_KNOCKBACK, 1);
            }
            // addItem adds to whatever the inventory already holds; the original contents were
            // saved separately in pI and pA.
            p.getInventory().addItem(bow);
            p.getInventory().addItem(arrow);
            
            // Every player gets the same starting count, and this entry is what leaveGame later
            // uses to tell a player in a running game from one in the lobby.
            lives.put(p.getName(),minLives);
        }

        // These listeners are registered on each call of startGame and are given this instance.
        Bukkit.getPluginManager().registerEvents(new PVP(this), this);
        Bukkit.getPluginManager().registerEvents(new Logout(this), this);
        
        Countdown cd = new Countdown(this,15,"Get ready!",false);
        // Bukkit runs the countdown first after 20 ticks and then every 20 ticks, which is once a
        // second at the normal tick rate.
        cd.runTaskTimer(this, 20, 20);
    }
    
    /**
     * Branches on the number of arguments: 0 prints usage, 1 handles leave and the setup or info
     * commands, 2 handles sign, spawn and leaderboard slots, and 3 or more handles configure.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
        if(cmd.getName().equalsIgnoreCase("bow")) {
            if (args.length == 0) {
                // Nothing else matches an empty argument list, so the method goes on to return
                // true after this message.
                sender.sendMessage("§c/bow <configure|addLB|setSpec|setLobby|setEnd|addSpawn|addSign|debug|setWorld|leave> [#]");
            }
            if (args.length == 2) {
                if (args[0].equalsIgnoreCase("addsign")) {
                    if (sender.hasPermission("bowstring.addsign")) {
                        // The slot number comes from Integer.parseInt, so a non-numeric argument
                        // throws NumberFormatException.
                        Bukkit.getPluginManager().registerEvents(new AddSign(this, Integer.parseInt(args[1])), this);
                        sender.sendMessage("Right-click a WALL_SIGN to add it!");
                    }
                }
                else if (args[0].equalsIgnoreCase("addspawn")) {
                    if (sender.hasPermission("bowstring.addspawn")) {
                        // Assumes the sender is a player, since the position is read from its
                        // location; the cast fails for the console.
                        Player p = (Player) sender;
                        // args[1] is used as typed, so "/bow addspawn 3" writes the spawn3 keys
                        // that startGame reads for the third listed player.
                        getConfig().set("spawn" + args[1] + ".x",p.getLocation().getX());
                        getConfig().set("spawn" + args[1] + ".y",p.getLocation().getY());
                        getConfig().set("spawn" + args[1] + ".z",p.getLocation().getZ());
                        getConfig().set("spawn" + args[1] + ".yaw",p.getLocation().getYaw());
                        getConfig().set("spawn" + args[1] + ".pitch",p.getLocation().getPitch());
                        saveConfig();

                        p.sendMessage(prefix + " §eSpawnpoint " + args[1] + " set!");
                    }
                }
                else if (args[0].equalsIgnoreCase("addlb")) {
                    if (sender.hasPermission("bowstring.addlb")) {
                        Bukkit.getPluginManager().registerEvents(new AddLeaderboard(this, Integer.parseInt(args[1])), this);
                        sender.sendMessage("Right-click a WALL_SIGN to add it!");
                    }
                }
                else sender.sendMessage(prefix + " §cInvalid command usage!"); 
            }
            else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("leave")) {
                    // Anyone in either list may leave; leaveGame decides what happens from which
                    // list holds the name.
                    if (players.contains(sender.getName()) || spectators.contains(sender.getName())) {
                        Player p = (Player) sender;
                        leaveGame(p);
                    }
                    else {
                        sender.sendMessage(prefix + " §4You aren't playing!");
                    }
                }
                else if (args[0].equalsIgnoreCase("setend")) {
                    if (sender.hasPermission("bowstring.setend")) {
                        Player p = (Player) sender;
                        // These keys are read by leaveGame and checkGameForEnd whenever someone is
                        // sent out of the arena.
                        getConfig().set("end.x",p.getLocation().getX());
                        getConfig().set("end.y",p.getLocation().getY());
                        getConfig().set("end.z",p.getLocation().getZ());
                        getConfig().set("end.yaw",p.getLocation().getYaw());
                        getConfig().set("end.pitch",p.getLocation().getPitch());
                        saveConfig();

                        p.sendMessage(prefix + " §eEnd-point successfully set!");
                    }
                }
                else if (args[0].equalsIgnoreCase("setspec")) {
                    if (sender.hasPermission("bowstring.setspec")) {
                        Player p = (Player) sender;
                        // Read by leaveGame when a dropped-out player becomes a spectator.
                        getConfig().set("spec.x",p.getLocation().getX());
                        getConfig().set("spec.y",p.getLocation().getY());
                        getConfig().set("spec.z",p.getLocation().getZ());
                        getConfig().set("spec.yaw",p.getLocation().getYaw());
                        getConfig().set("spec.pitch",p.getLocation().getPitch());
                        saveConfig();

                        p.sendMessage(prefix + " §eSpectator spawn-point successfully set!");
                    }
                }
                else if (args[0].equalsIgnoreCase("setlobby")) {
                    if (sender.hasPermission("bowstring.setlobby")) {
                        Player p = (Player) sender;
                        getConfig().set("lobby.x",p.getLocation().getX());
                        getConfig().set("lobby.y",p.getLocation().getY());
                        getConfig().set("lobby.z",p.getLocation().getZ());
                        getConfig().set("lobby.yaw",p.getLocation().getYaw());
                        getConfig().set("lobby.pitch",p.getLocation().getPitch());
                        saveConfig();

                        p.sendMessage(prefix + " §eLobby successfully set!");
                    }
                }
                else if (args[0].equalsIgnoreCase("debug")) {
                    // Collects the name of each missing config section into one message; for
                    // example, a config holding only spec and end reports lobby, signs, spawns,
                    // all 10 spawns and leaderboards.
                    if (sender.hasPermission("bowstring.debug")) {
                        StringBuilder sb = new StringBuilder();
                        boolean missing = false;
                        
                        if (!getConfig().contains("spec")) {
                            sb.append("Spectator Spawn, ");
                            missing = true;
                        }
                        if (!getConfig().contains("end")) {
                            sb.append("Game End Point, ");
                            missing = true;
                        }
                        if (!getConfig().contains("lobby")) {
                            sb.append("Game Lobby, ");
                            missing = true;
                        }
                        // Only sign1 and lb1 are checked, so signs stored only in slot 0 still
                        // count as missing.
                        if (!getConfig().contains("sign1")) {
                            sb.append("Join Signs, ");
                            missing = true;
                        }
                        if (!getConfig().contains("spawn1")) {
                            sb.append("Player Spawn Points, ");
                            missing = true;
                        }
                        // Looks for spawn10 whatever pmax is set to.
                        if (!getConfig().contains("spawn10")) {
                            sb.append("All 10 Player Spawn Points, ");
                            missing = true;
                        }
                        if (!getConfig().contains("lb1")) {
                            sb.append("Leaderboards");
                            missing = true;
                        }
                        if (missing) sender.sendMessage(prefix + " §cYou are missing: §e" + sb);
                        else sender.sendMessage(prefix + " §aIt looks like you took care of everything important!");
                    }
                }
                else if (args[0].equalsIgnoreCase("setworld")) {
                    if (sender.hasPermission("bowstring.setworld")) {
                        Player p = (Player) sender;

                        // The config and the field are both updated, so later location lookups use
                        // the new world without a restart.
                        getConfig().set("worldName", p.getWorld().getName());
                        saveConfig();

                        world = p.getWorld().getName();

                        p.sendMessage(prefix + " §eBowstring world set to §c" + p.getWorld().getName());
                    }
                }
                else if (args[0].equalsIgnoreCase("configure")) {
                    if (sender.hasPermission("bowstring.configure")) {
                        sender.sendMessage("§cConfigurable Bowstring Components:");
                        sender.sendMessage("§c----------------------------------");
                        // Shows the values held in memory, which match the config because every
                        // change below writes both.
                        sender.sendMessage("§ePrefix: " + prefix);
                        sender.sendMessage("§euseKillPoints: " + useKP);
                        sender.sendMessage("§earenaArmor: " + useArmor);
                        sender.sendMessage("§eminLives: " + minLives);
                        sender.sendMessage("§eplayerMax: " + pmax); 
                        sender.sendMessage("§c----------------------------------");
                    }
                }
                else sender.sendMessage(prefix + " §cInvalid command usage!");     
            }
            else if (args.length > 2) {
                if (args[0].equalsIgnoreCase("configure")) {
                    if (sender.hasPermission("bowstring.configure")) {
                        if (args[1].equalsIgnoreCase("prefix")) {
                            // Only exactly three arguments are accepted, so a prefix containing
                            // spaces gets the usage message.
                            if (args.length == 3) {
                                getConfig().set("configure.prefix",args[2]);
                                saveConfig();
                                prefix = args[2].replaceAll("&", "§");
                                
                                // The confirmation is sent with the new prefix, already converted
                                // to '§' codes.
                                sender.sendMessage(prefix + " §ePrefix set!");
                            }
                            else sender.sendMessage(prefix + " §cUsage: /bow configure prefix <new prefix>");
                        }
                        else if (args[1].equalsIgnoreCase("usekillpoints")) {
                            if (args.length == 3) {
                                boolean toSet;
                                // Any value other than "true", in any letter case, sets false, so
                                // a typo switches kill points off.
                                if (args[2].equalsIgnoreCase("true")) toSet = true;
                                else toSet = false;
                                
                                getConfig().set("configure.useKillPoints",toSet);
                                saveConfig();
                                
                                useKP = toSet;
                                
                                sender.sendMessage(prefix + " §eKill Point functionality has been switched to " + toSet);
                            }
                            else sender.sendMessage(prefix + " §cUsage: /bow configure useKillPoints <true|false>");
                        }
                        else if (args[1].equalsIgnoreCase("arenaarmor")) {
                            if (args.length == 3) {
                                boolean toSet;
                                // Uses the same rule: anything but "true" becomes false.
                                if (args[2].equalsIgnoreCase("true")) toSet = true;
                                else toSet = false;
                                
                                getConfig().set("configure.arenaArmor",toSet);
                                saveConfig();
                                
                                useArmor = toSet;
                                
                                sender.sendMessage(prefix + " §eArena armor has been switched to " + toSet);
                            }
                            else sender.sendMessage(prefix + " §cUsage: /bow configure arenaArmor <true|false>");
                        }
                        else if (args[1].equalsIgnoreCase("minlives")) {
                            if (args.length == 3) {
                                // The number is parsed twice, once for the config and once for the
                                // field; input that is not a number throws before either is
                                // written.
                                getConfig().set("configure.minLives",Integer.parseInt(args[2]));
                                saveConfig();
                                
                                minLives = Integer.parseInt(args[2]);
                                
                                sender.sendMessage(prefix + " §ePlayers now start the game with " + args[2] + " lives");
                            }
                            else sender.sendMessage(prefix + " §cUsage: /bow configure minLives <#>");
                        }
                        else if (args[1].equalsIgnoreCase("playerMax")) {
                            if (args.length == 3) {
                                getConfig().set("configure.playerMax",Integer.parseInt(args[2]));
                                saveConfig();
                                
                                pmax = Integer.parseInt(args[2]);
                                
                                sender.sendMessage(prefix + " §eMaximum players per-game changed to " + args[2] + "!");
                                sender.sendMessage(prefix + " §cRemember to use §e/bow addspawn # §cto finish this change!");
                                // Signs are redrawn only while nobody is playing, so a running
                                // game keeps its CLOSED or count display.
                                if (players.isEmpty()) updateSigns();
                            }
                            else sender.sendMessage(prefix + " §cUsage: /bow configure playerMax <#>");
                        }
                        else sender.sendMessage(prefix + " §cInvalid configuration option!");
                    }
                }
                else sender.sendMessage(prefix + " §cInvalid command usage!");
            }
            return true;
        }
        // False tells Bukkit this command was not handled here.
        return false;
    }
}
