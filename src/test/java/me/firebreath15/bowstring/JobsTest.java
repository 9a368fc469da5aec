/*
 * Exercises each job of the plugin end to end: saving defaults and resetting signs, the bow
 * subcommands, joining by sign, the countdown and grace period, kills, lives, spectating,
 * kill-point purchases, leaving, quitting and winning. Each test starts from ArenaTest's fresh
 * server and builds only as much arena as it needs. It then acts through commands, clicks, ticks
 * and damage events, and checks the plugin's fields, the saved config, sign lines, positions and
 * received messages. Positions are checked by x alone against setUpArena's layout: lobby 0, spawns
 * 11 to 13, spectator 30 and end 40.
 */
package me.firebreath15.bowstring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/**
 * One test for each job of the plugin.
 */
class JobsTest extends ArenaTest {
    @Test
    void enableSavesDefaultsAndDisableResetsSigns() {
        // Read from disk, so the defaults must already be written to config.yml during enable, not
        // only set in memory.
        FileConfiguration config = saved();
        assertEquals("&8[&cBowstring&8]", config.getString("configure.prefix"));
        assertFalse(config.getBoolean("configure.arenaArmor"));
        assertEquals(10, config.getInt("configure.playerMax"));
        assertTrue(config.getBoolean("configure.useKillPoints"));
        assertEquals(1, config.getInt("configure.minLives"));
        assertEquals("No Record Set", config.getString("top-score.player"));
        Block sign = setUpArena();
        Player alice = join("alice");
        // Five arrows in slot 0 let the test see whether stopping the server gives the saved
        // inventory back.
        alice.getInventory().addItem(new ItemStack(Material.ARROW, 5));
        click(alice, sign);
        assertEquals("1/10", line(sign, 2));
        // Stopping disables the plugin, which must empty players, return alice's arrows and reset
        // the sign.
        server.stop();
        assertTrue(plugin.players.isEmpty());
        assertEquals(5, alice.getInventory().getItem(0).getAmount());
        assertEquals("0/10", line(sign, 2));
        assertEquals("§oClick to join", line(sign, 3));
        // A false count is written onto the sign so the next check shows that onEnable rewrites
        // the count instead of keeping the sign's text.
        Sign stale = (Sign) sign.getState();
        stale.setLine(2, "7/10");
        stale.update();
        plugin.onEnable();
        assertEquals("0/10", line(sign, 2));
    }

    @Test
    void usage() {
        cmd(admin, "bow");
        cmd(admin, "bow xyz");
        // A bare bow prints the usage line, while an unknown subcommand and a two-argument line
        // each give the invalid message.
        cmd(admin, "bow a b");
        // Built from plugin.prefix, so the expected text does not depend on the prefix's colour
        // codes.
        String invalid = plugin.prefix + " §cInvalid command usage!";
        assertEquals(Arrays.asList("§c/bow <configure|addLB|setSpec|setLobby|setEnd|addSpawn|addSign|debug|setWorld|leave> [#]",
                invalid, invalid), admin.getReceived());
    }

    @Test
    void arenaPointsAreSaved() {
        // A fractional x and a yaw of 90 show that the lobby keeps the exact position and the
        // facing.
        admin.moveTo(new Location(server.createWorld("arena"), 1.5, 70, -3, 90, 10));
        cmd(admin, "bow setworld");
        cmd(admin, "bow setlobby");
        walk(admin, 2, 70, -3);
        cmd(admin, "bow setspec");
        walk(admin, 3, 70, -3);
        cmd(admin, "bow setend");
        walk(admin, 4, 70, -3);
        cmd(admin, "bow addspawn 7");
        FileConfiguration config = saved();
        assertEquals("arena", config.getString("worldName"));
        assertEquals(1.5, config.getDouble("lobby.x"));
        assertEquals(70, config.getDouble("lobby.y"));
        assertEquals(90, config.getInt("lobby.yaw"));
        assertEquals(2, config.getDouble("spec.x"));
        assertEquals(3, config.getDouble("end.x"));
        // The spawn number becomes part of the key, so spawn 7 is stored under spawn7.
        assertEquals(4, config.getDouble("spawn7.x"));
    }

    @Test
    void addSignWritesAJoinSign() {
        // Set before the sign is made, so its count line reads 0/4.
        cmd(admin, "bow configure playerMax 4");
        Block sign = place(7, 65, -2, Material.WALL_SIGN);
        cmd(admin, "bow addsign 2");
        click(admin, sign);
        FileConfiguration config = saved();
        assertEquals(Arrays.asList(7, 65, -2), Arrays.asList(config.getInt("sign2.x"), config.getInt("sign2.y"), config.getInt("sign2.z")));
        assertEquals(Arrays.asList(plugin.prefix, "*-*-*", "0/4", "§oClick to join"),
                Arrays.asList(line(sign, 0), line(sign, 1), line(sign, 2), line(sign, 3)));
        cmd(admin, "bow addsign 3");
        // A block that is not a wall sign is refused with a message, and no sign3 section is
        // saved.
        click(admin, place(8, 65, -2, Material.BEACON));
        assertEquals("§cThat isn't a WALL_SIGN! Please rerun the command", last(admin));
        assertFalse(saved().contains("sign3"));
    }

    @Test
    void addLeaderboardShowsTheRecord() {
        cmd(admin, "bow setworld");
        Block board = place(6, 64, 5, Material.WALL_SIGN);
        cmd(admin, "bow addlb 1");
        click(admin, board);
        assertEquals(6, saved().getInt("lb1.x"));
        assertEquals("§4Kill Record:", line(board, 1));
        assertEquals("No Record Set", line(board, 2));
        // With no record yet, the board shows the default holder and a count of 0.
        assertEquals("§l0 Kills", line(board, 3));
    }

    @Test
    void debugListsWhatIsMissing() {
        cmd(admin, "bow debug");
        // With nothing set, every missing item is listed in this order, and the world is not among
        // them although setworld was never run.
        assertEquals(plugin.prefix + " §cYou are missing: §eSpectator Spawn, Game End Point, Game Lobby, Join Signs, "
                + "Player Spawn Points, All 10 Player Spawn Points, Leaderboards", last(admin));
        setUpArena();
        for (int i = 1; i <= 10; i++) {
            // admin still stands at the end point from setUpArena, so all ten spawns, including 1
            // to 3, are rewritten there; debug only looks at whether they exist.
            cmd(admin, "bow addspawn " + i);
        }
        cmd(admin, "bow addlb 1");
        click(admin, place(6, 64, 5, Material.WALL_SIGN));
        cmd(admin, "bow debug");
        assertEquals(plugin.prefix + " §aIt looks like you took care of everything important!", last(admin));
    }

    @Test
    void configureShowsAndChangesOptions() {
        cmd(admin, "bow configure");
        assertTrue(admin.getReceived().contains("§eminLives: 1"));
        cmd(admin, "bow configure minLives 3");
        assertEquals(3, plugin.minLives);
        assertEquals(3, saved().getInt("configure.minLives"));
        cmd(admin, "bow configure prefix &aArena");
        // The field holds the prefix with & codes turned into §, while the config keeps the text
        // as typed.
        assertEquals("§aArena", plugin.prefix);
        assertEquals("&aArena", saved().getString("configure.prefix"));
    }

    @Test
    void joinSavesTheInventoryAndSendsToTheLobby() {
        Block sign = setUpArena();
        // Switched on before alice joins, so she is given leather armour on joining; index 3 of
        // the armour contents is the helmet slot.
        cmd(admin, "bow configure arenaArmor true");
        Player alice = join("alice");
        alice.getInventory().addItem(new ItemStack(Material.ARROW, 5));
        // alice starts away from the lobby, so x 0 afterwards shows the join teleport.
        walk(alice, 50, 64, 50);
        click(alice, sign);
        assertEquals(Collections.singletonList("alice"), plugin.players);
        assertNull(alice.getInventory().getItem(0));
        // pI keys the saved contents by player name, and slot 0 holds the five arrows taken from
        // her.
        assertEquals(5, plugin.pI.get("alice")[0].getAmount());
        assertEquals(Material.LEATHER_HELMET, alice.getInventory().getArmorContents()[3].getType());
        assertEquals(0, alice.getLocation().getX());
        assertTrue(alice.getReceived().contains(plugin.prefix + " §6Playing version §c1.0"));
        assertEquals("§ealice §7joined the game", last(alice));
        assertEquals("1/10", line(sign, 2));
        // grace-period is already true while players wait in the lobby.
        assertTrue(plugin.getConfig().getBoolean("grace-period"));
    }

    @Test
    void theCountdownStartsTheGame() {
        Player alice = join("alice");
        // vip is joined as an operator, unlike alice and bob, which shows later in its bow.
        Player vip = server.join("vip", true, GameMode.SURVIVAL);
        Block sign = lobby(alice, join("bob"));
        // bob quits in the lobby, so the game starts with alice and vip only, and vip takes spawn
        // 2.
        server.quit(server.getPlayer("bob"), false);
        click(vip, sign);
        server.tick(620);
        assertEquals(plugin.prefix + " §eGame starts in §c30 §eseconds!", last(alice));
        // Counting the message shows it was sent exactly once in the first 620 ticks.
        assertEquals(1, Collections.frequency(alice.getReceived(), last(alice)));
        server.tick(600);
        assertEquals("§4§lCLOSED", line(sign, 2));
        assertEquals(11, alice.getLocation().getX());
        assertEquals(12, vip.getLocation().getX());
        // alice's bow carries only Infinity I, while the operator's bow has three enchantments.
        assertEquals(Collections.singletonMap(Enchantment.ARROW_INFINITE, 1), alice.getInventory().getItem(0).getEnchantments());
        assertEquals(3, vip.getInventory().getItem(0).getEnchantments().size());
        assertEquals(Material.ARROW, alice.getInventory().getItem(1).getType());
        assertEquals(1, (int) plugin.lives.get("alice"));
        server.tick(300);
        // 300 ticks into the game, grace is still on; it ends by 320, which is why play waits 1220
        // + 320.
        assertTrue(plugin.getConfig().getBoolean("grace-period"));
        server.tick(20);
        assertFalse(plugin.getConfig().getBoolean("grace-period"));
        assertEquals(plugin.prefix + " §6The grace-period has ended. Let the games begin!", last(alice));
    }

    @Test
    void aLethalHitRespawnsTheVictimAndRewardsTheKiller() {
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob);
        // 25 damage is more than the 20 health of a full player, so the hit is lethal; the plugin
        // cancels it and respawns bob instead.
        assertTrue(hit(alice, bob, 25).isCancelled());
        assertEquals(0, (int) plugin.lives.get("bob"));
        // bob joined second, so he returns to spawn 2 at x 12 with full health.
        assertEquals(12, bob.getLocation().getX());
        assertEquals(20, bob.getHealth());
        assertEquals(plugin.prefix + " §cYou have §e0§c respawns remaining!", last(bob));
        assertEquals(1, (int) plugin.kills.get("alice"));
        // Each kill adds a Kill Point item in slot 2 while useKillPoints is on.
        assertEquals("§1Kill Point", alice.getInventory().getItem(2).getItemMeta().getDisplayName());
    }

    @Test
    void aKillAboveTheRecordTakesIt() {
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob);
        Block board = place(6, 64, 5, Material.WALL_SIGN);
        cmd(admin, "bow addlb 1");
        // The board is added after the game starts and still updates when the record changes.
        click(admin, board);
        hit(alice, bob, 25);
        assertEquals(1, saved().getInt("top-score.score"));
        assertEquals("alice", saved().getString("top-score.player"));
        assertTrue(alice.getReceived().contains("sound BLOCK_NOTE_PLING"));
        assertEquals("alice", line(board, 2));
        // Once a record exists, the count line's formatting changes from §l to §b§l.
        assertEquals("§b§l1 Kills", line(board, 3));
    }

    @Test
    void anEliminatedPlayerSpectates() {
        Player alice = join("alice");
        Player bob = join("bob");
        Player carol = join("carol");
        play(alice, bob, carol);
        // With one life, the first lethal hit leaves carol at 0 lives and the second eliminates
        // her, and three players keep the game going.
        hit(alice, carol, 25);
        hit(alice, carol, 25);
        assertEquals(Collections.singletonList("carol"), plugin.spectators);
        assertEquals(30, carol.getLocation().getX());
        assertTrue(carol.isFlying());
        // A spectator is hidden from every remaining player, flies and has an empty inventory.
        assertFalse(alice.canSee(carol) || bob.canSee(carol));
        assertNull(carol.getInventory().getItem(0));
        assertTrue(hit(alice, carol, 5).isCancelled());
        assertTrue(shoot(alice, carol, 5).isCancelled());
        // The arrow's hit is cancelled and carol is lifted 5 blocks, from y 64 to 69, out of its
        // path.
        assertEquals(69, carol.getLocation().getY());
        assertEquals(plugin.prefix + " §cYou were in the path of an Arrow!", last(carol));
    }

    @Test
    void theWorldCannotHurtButADeathSpendsALife() {
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob);
        bob.setFoodLevel(5);
        // Fall damage is cancelled outright, and the event also refills bob's food to 20.
        assertTrue(hurt(bob, DamageCause.FALL, 30).isCancelled());
        assertEquals(20, bob.getFoodLevel());
        hit(alice, bob, 5);
        // bob has 15 health left, so 20 lava damage is lethal; alice's earlier hit makes her the
        // killer when this death spends his life.
        hurt(bob, DamageCause.LAVA, 20);
        assertEquals(0, (int) plugin.lives.get("bob"));
        assertEquals(1, (int) plugin.kills.get("alice"));
        assertEquals(Material.BOW, bob.getInventory().getItem(0).getType());
    }

    @Test
    void theKitIsLocked() {
        Player alice = join("alice");
        play(alice, join("bob"));
        PlayerDropItemEvent drop = new PlayerDropItemEvent(alice, new Item(alice.getLocation(), alice.getInventory().getItem(0)));
        server.getPluginManager().callEvent(drop);
        assertTrue(drop.isCancelled());
        InventoryClickEvent click = new InventoryClickEvent(alice);
        server.getPluginManager().callEvent(click);
        // Dropping the bow and clicking in the inventory are both cancelled during a game.
        assertTrue(click.isCancelled());
    }

    @Test
    void aBeaconInGamesRegenerates() {
        Player alice = join("alice");
        play(alice, join("bob"));
        World games = server.createWorld("games");
        // The beacon sits one block below alice's feet, at y 63 under y 64.
        games.getBlockAt(0, 63, 0).setType(Material.BEACON);
        alice.moveTo(new Location(games, 0.5, 64, 0.5));
        server.getPluginManager().callEvent(new PlayerMoveEvent(alice));
        PotionEffect regeneration = alice.getActivePotionEffects().iterator().next();
        assertEquals(PotionEffectType.REGENERATION, regeneration.getType());
        // Amplifier 1 is Regeneration II, and the effect has run out within 100 ticks.
        assertEquals(1, regeneration.getAmplifier());
        server.tick(100);
        assertFalse(alice.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    @Test
    void killPointsEnchantTheBow() {
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob);
        hit(alice, bob, 25);
        // Ten points buy Flame, which costs 7, leaving 3.
        alice.getInventory().getItem(2).setAmount(10);
        alice.getInventory().setHeldItemSlot(2);
        click(alice, place(1, 64, 1, Material.STONE));
        assertEquals(1, (int) alice.getInventory().getItem(0).getEnchantments().get(Enchantment.ARROW_FIRE));
        assertEquals(3, alice.getInventory().getItem(2).getAmount());
    }

    @Test
    void leaveMakesASpectatorThenSendsHome() {
        cmd(admin, "bow leave");
        assertEquals(plugin.prefix + " §4You aren't playing!", last(admin));
        Player alice = join("alice");
        Player bob = join("bob");
        Player carol = join("carol");
        carol.getInventory().addItem(new ItemStack(Material.ARROW, 5));
        play(alice, bob, carol);
        // Leaving after the grace period makes carol a spectator; a second leave sends her to the
        // end point with her five arrows back.
        cmd(carol, "bow leave");
        assertEquals(Collections.singletonList("carol"), plugin.spectators);
        cmd(carol, "bow leave");
        assertTrue(plugin.spectators.isEmpty());
        assertEquals(40, carol.getLocation().getX());
        assertEquals(5, carol.getInventory().getItem(0).getAmount());
    }

    @Test
    void quitAndKickSendPlayersToTheEnd() {
        Player alice = join("alice");
        Player bob = join("bob");
        Player carol = join("carol");
        carol.getInventory().addItem(new ItemStack(Material.ARROW, 5));
        play(alice, bob, carol);
        // false is an ordinary quit, and the true given for bob below is a kick; both send the
        // player to the end with the saved inventory back.
        server.quit(carol, false);
        assertEquals(40, carol.getLocation().getX());
        assertEquals(5, carol.getInventory().getItem(0).getAmount());
        assertEquals(plugin.prefix + " §6There are now 2 players left", last(alice));
        // With bob gone only alice remains, so she wins.
        server.quit(bob, true);
        assertEquals(40, bob.getLocation().getX());
        assertTrue(alice.getReceived().contains(plugin.prefix + " §eThe game is over - You Win!"));
    }

    @Test
    void theLastOneStandingWins() {
        Player alice = join("alice");
        Player bob = join("bob");
        Block sign = play(alice, bob);
        // Two lethal hits use up bob's one life and then eliminate him, leaving alice alone and
        // ending the game.
        hit(alice, bob, 25);
        hit(alice, bob, 25);
        assertTrue(alice.getReceived().contains(plugin.prefix + " §eThe game is over - You Win!"));
        assertTrue(bob.getReceived().contains(plugin.prefix + " §eThe game is over - alice wins!"));
        assertEquals(40, alice.getLocation().getX());
        assertEquals(40, bob.getLocation().getX());
        // alice joined empty-handed, so an empty slot 0 shows her kit was taken away.
        assertNull(alice.getInventory().getItem(0));
        // Visibility and flight are restored, and the join sign is reset for the next round.
        assertTrue(alice.canSee(bob));
        assertFalse(bob.isFlying());
        assertEquals("0/10", line(sign, 2));
        assertEquals("§oClick to join", line(sign, 3));
    }
}
