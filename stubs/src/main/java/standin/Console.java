/*
 * Stand-in server console: starts the in-memory server of stubs/ in the folder given as the first
 * argument (target/server when none), loads and enables the plugin named by plugin.yml, then takes
 * one player or world action a line from standard input until "stop" or its end, and disables it.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public final class Console {
    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "target/server"));
        server.loadPlugin();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            try {
                if (!console.run(words)) {
                    System.out.println("? can't read: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("? can't read: " + line + " (" + e + ")");
            }
        }
        server.stop();
    }

    private boolean run(String[] w) {
        switch (w[0]) {
            case "join":
                server.join(w[1], has(w, "op"), has(w, "creative") ? GameMode.CREATIVE : GameMode.SURVIVAL);
                return true;
            case "quit":
            case "kick":
                server.quit(player(w[1]), w[0].equals("kick"));
                return true;
            case "place":
                block(world(w, 5, "world"), w, 1).setType(Material.valueOf(w[4]));
                return true;
            case "tick":
                server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 20);
                return true;
            case "look":
                Block block = block(world(w, 4, "world"), w, 1);
                System.out.println(block.getType() + (block.getState() instanceof Sign ? " " + lines((Sign) block.getState()) : ""));
                return true;
            default:
                return w.length > 1 && server.getPlayer(w[0]) != null && act(server.getPlayer(w[0]), w);
        }
    }

    private boolean act(Player p, String[] w) {
        if (w[1].startsWith("/")) {
            server.dispatchCommand(p, String.join(" ", Arrays.copyOfRange(w, 1, w.length)).substring(1));
            return true;
        }
        switch (w[1]) {
            case "move":
                World world = world(w, 5, p.getWorld().getName());
                // The player is moved before the event is called, and the event is not read
                // afterward; on a Bukkit server the event comes before the move, and cancelling it
                // keeps the player where they were.
                p.moveTo(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                server.getPluginManager().callEvent(new PlayerMoveEvent(p));
                return true;
            case "click":
                server.rightClick(p, block(p.getWorld(), w, 2));
                return true;
            case "use":
                p.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                server.rightClick(p, null);
                return true;
            case "hit":
                server.damage(new EntityDamageByEntityEvent(p, player(w[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(w[3])));
                return true;
            case "shoot":
                Player target = player(w[2]);
                Location from = p.getLocation();
                Location to = target.getLocation();
                Vector toward = new Vector(to.getX() - from.getX(), to.getY() - from.getY(), to.getZ() - from.getZ());
                Arrow arrow = new Arrow(to, p, toward);
                server.damage(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, Double.parseDouble(w[3])));
                return true;
            case "hurt":
                server.damage(new EntityDamageEvent(p, DamageCause.valueOf(w[2]), Double.parseDouble(w[3])));
                return true;
            case "drop":
                int slot = Integer.parseInt(w[2]);
                PlayerDropItemEvent drop = new PlayerDropItemEvent(p, new Item(p.getLocation(), p.getInventory().getItem(slot)));
                server.getPluginManager().callEvent(drop);
                if (!drop.isCancelled()) {
                    p.getInventory().clear(slot);
                }
                return true;
            case "invclick":
                server.getPluginManager().callEvent(new InventoryClickEvent(p));
                return true;
            case "status":
                status(p);
                return true;
            default:
                return false;
        }
    }

    private void status(Player p) {
        System.out.println(p.getName() + " at " + p.getLocation() + ", health " + p.getHealth() + ", food " + p.getFoodLevel()
                + ", level " + p.getLevel() + ", flying " + p.isFlying());
        for (Player other : server.getOnlinePlayers()) {
            if (!p.canSee(other)) {
                System.out.println("  hides " + other.getName());
            }
        }
        for (PotionEffect effect : p.getActivePotionEffects()) {
            System.out.println("  effect " + effect);
        }
        ItemStack[] contents = p.getInventory().getContents();
        for (int i = 0; i < contents.length; i++) {
            if (contents[i] != null) {
                System.out.println("  slot " + i + ": " + contents[i]);
            }
        }
        ItemStack[] armor = p.getInventory().getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null) {
                System.out.println("  armor " + i + ": " + armor[i]);
            }
        }
    }

    private static String lines(Sign sign) {
        return "[" + sign.getLine(0) + " | " + sign.getLine(1) + " | " + sign.getLine(2) + " | " + sign.getLine(3) + "]";
    }

    private static boolean has(String[] words, String word) {
        return Arrays.asList(words).subList(2, words.length).contains(word);
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String[] words, int index, String fallback) {
        return server.createWorld(words.length > index ? words[index] : fallback);
    }

    private static Block block(World world, String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
