/*
 * Checks the rules the jobs rest on: who may join and when, and which hits are refused. It covers
 * how distance bonuses, kill-point purchases and records are counted, how the option switches
 * parse, and how leaving in the grace period and changing playerMax behave. It also covers how
 * fire, the void and later games spend lives and count kills. Like JobsTest, each test acts
 * through ArenaTest's helpers and reads fields, the config, sign lines and received messages.
 */
package me.firebreath15.bowstring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * The rules that the jobs rest on.
 */
class RulesTest extends ArenaTest {
    @Test
    void joiningIsRefusedUnlessAllowed() {
        Block sign = setUpArena();
        Player builder = server.join("builder", false, GameMode.CREATIVE);
        // Only survival players may join, and creative is refused.
        click(builder, sign);
        assertEquals("§cYou cannot join unless you are in Survival Mode!", last(builder));
        Player alice = join("alice");
        click(alice, sign);
        click(alice, sign);
        assertEquals("§cYou are already playing!", last(alice));
        server.tick(1220);
        // Alone, alice has no kit after 1220 ticks, so one player does not start the game.
        assertNull(alice.getInventory().getItem(0));
        Sign full = (Sign) sign.getState();
        // The refusal reads the sign, so writing FULL onto it by hand is enough to turn bob away;
        // updateSigns below rewrites it and lets him in.
        full.setLine(2, "§4§lFULL");
        full.update();
        Player bob = join("bob");
        click(bob, sign);
        assertEquals("§cYou cannot join this game. Please wait for this round to finish!", last(bob));
        plugin.updateSigns();
        click(bob, sign);
        click(join("carol"), sign);
        server.tick(1220);
        // With three players the game has begun, and alice holds the bow in slot 0.
        assertEquals(1, alice.getInventory().getItem(0).getAmount());
        click(join("dave"), sign);
        assertEquals("§cThe game is already in progress! Please wait until it is over to join.", last(server.getPlayer("dave")));
    }

    @Test
    void hitsAreRefusedInGraceOnBeaconsAndFromOutsiders() {
        Player alice = join("alice");
        Player bob = join("bob");
        lobby(alice, bob);
        server.tick(1220);
        // Right after the start the grace period is still on, so hits are refused.
        assertTrue(hit(alice, bob, 5).isCancelled());
        assertEquals("You can't hurt that player yet!", last(alice));
        server.tick(320);
        // The beacon goes under bob at spawn 2, at 12 64 10, which refuses hits both on him and
        // from him.
        place(12, 63, 10, Material.BEACON);
        assertTrue(hit(alice, bob, 5).isCancelled());
        assertEquals("You can't hurt that player!", last(alice));
        assertTrue(hit(bob, alice, 5).isCancelled());
        assertEquals("You can't hurt other players while standing on a beacon!", last(bob));
        assertTrue(hit(admin, alice, 5).isCancelled());
        assertEquals("You can't hurt that player!", last(admin));
        // An arrow with no shooter is refused too.
        EntityDamageEvent stray = new EntityDamageByEntityEvent(new Arrow(alice.getLocation(), null, new Vector(1, 0, 0)), alice, DamageCause.PROJECTILE, 5);
        server.damage(stray);
        assertTrue(stray.isCancelled());
        walk(bob, 20, 64, 10);
        // Off the beacon the hit stands, and bob drops from 20 to 15 health.
        assertFalse(hit(alice, bob, 5).isCancelled());
        assertEquals(15, bob.getHealth());
    }

    @Test
    void arrowKillsFrom50BlocksEarnABonus() {
        Player alice = join("alice");
        Player bob = join("bob");
        Player carol = join("carol");
        play(alice, bob, carol);
        walk(alice, 0, 64, 0);
        // 49.6 blocks from alice is reported as 50.0 and still earns the bonus, so kill plus bonus
        // gives 2.
        walk(bob, 49.6, 64, 0);
        walk(carol, 10, 64, 0);
        shoot(alice, bob, 25);
        assertEquals(plugin.prefix + " §e§l50.0-block kill! §c§l+1 Bonus Kill Point§e§l!", last(alice));
        assertEquals(2, (int) plugin.kills.get("alice"));
        // carol at 10 blocks earns no bonus, and the stack in slot 2 matches the total of 3.
        shoot(alice, carol, 25);
        assertEquals(3, (int) plugin.kills.get("alice"));
        assertEquals(3, alice.getInventory().getItem(2).getAmount());
    }

    @Test
    void killPointsBuyTheDearestEnchantmentTheStackPays() {
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob);
        hit(alice, bob, 25);
        ItemStack points = alice.getInventory().getItem(2);
        points.setAmount(6);
        // Six points buy the dearest enchantment they pay for, which costs 5 and leaves 1, and one
        // point buys nothing.
        use(alice, 2);
        assertEquals(1, points.getAmount());
        use(alice, 2);
        assertEquals(1, points.getAmount());
        points.setAmount(3);
        // Three points pay for Punch and the empty stack is removed; the bow holds Infinity plus
        // the two bought.
        use(alice, 2);
        assertNull(alice.getInventory().getItem(2));
        assertEquals(3, alice.getInventory().getItem(0).getEnchantments().size());
        assertTrue(alice.getInventory().getItem(0).getEnchantments().containsKey(Enchantment.ARROW_KNOCKBACK));
    }

    @Test
    void switchesTakeTrueInAnyCaseAndKillsCountWithoutKillPoints() {
        // Only the word true, in any case, switches an option on, and yes counts as false.
        cmd(admin, "bow configure useKillPoints TRUE");
        assertTrue(plugin.useKP);
        cmd(admin, "bow configure useKillPoints yes");
        assertFalse(plugin.useKP);
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob);
        hit(alice, bob, 25);
        // With kill points off, no item is given, yet the kill is still counted.
        assertNull(alice.getInventory().getItem(2));
        assertEquals(1, (int) plugin.kills.get("alice"));
    }

    @Test
    void onlyAHigherCountTakesTheRecord() {
        // Set in memory, not saved, so the record is read back through getConfig.
        plugin.getConfig().set("top-score.score", 1);
        Player alice = join("alice");
        Player bob = join("bob");
        Player carol = join("carol");
        play(alice, bob, carol);
        // One kill only ties the record of 1 and does not take it; the second kill makes 2, which
        // does.
        hit(alice, bob, 25);
        assertEquals("No Record Set", plugin.getConfig().getString("top-score.player"));
        hit(alice, carol, 25);
        assertEquals("alice", plugin.getConfig().getString("top-score.player"));
        assertEquals(2, plugin.getConfig().getInt("top-score.score"));
    }

    @Test
    void leavingInTheGracePeriodGoesHomeAtOnce() {
        Player alice = join("alice");
        Player bob = join("bob");
        Block sign = lobby(alice, bob, join("carol"));
        server.tick(1220);
        server.quit(server.getPlayer("carol"), false);
        assertEquals(plugin.prefix + " §6There are now 2 players left", last(alice));
        cmd(bob, "bow leave");
        // Leaving during grace sends bob to the end at once, without the spectator step of a later
        // leave, and leaves alice to win.
        assertEquals(plugin.prefix + " §cYou left the game early.", last(bob));
        assertEquals(40, bob.getLocation().getX());
        assertTrue(plugin.spectators.isEmpty());
        assertTrue(alice.getReceived().contains(plugin.prefix + " §eThe game is over - You Win!"));
        assertEquals("0/10", line(sign, 2));
    }

    @Test
    void aNewPlayerMaxRefreshesSignsOnlyWithoutAGame() {
        Block sign = setUpArena();
        cmd(admin, "bow configure playerMax 6");
        assertEquals("0/6", line(sign, 2));
        click(join("alice"), sign);
        cmd(admin, "bow configure playerMax 8");
        // With a player waiting in the lobby, the sign keeps its old maximum.
        assertEquals("1/6", line(sign, 2));
    }

    @Test
    void aLethalFireTickSpendsALifeLikeAnyDeath() {
        cmd(admin, "bow configure minLives 3");
        Player alice = join("alice");
        Player bob = join("bob");
        play(alice, bob, join("carol"));
        // With 3 lives, a lethal fire tick is cancelled and spends one, like any other death.
        assertTrue(hurt(bob, DamageCause.FIRE_TICK, 25).isCancelled());
        assertEquals(2, (int) plugin.lives.get("bob"));
        assertEquals(plugin.prefix + " §cYou have §e2§c respawns remaining!", last(bob));
        assertFalse(hurt(bob, DamageCause.FIRE_TICK, 1).isCancelled());
        assertEquals(19, bob.getHealth());
        hurt(bob, DamageCause.FIRE_TICK, 25);
        hurt(bob, DamageCause.FIRE_TICK, 25);
        // At 0 lives bob is still playing; only the next lethal tick eliminates him, and fire then
        // no longer harms him.
        assertTrue(plugin.players.contains("bob"));
        hurt(bob, DamageCause.FIRE_TICK, 25);
        assertEquals(Collections.singletonList("bob"), plugin.spectators);
        assertTrue(hurt(bob, DamageCause.FIRE_TICK, 25).isCancelled());
    }

    @Test
    void theVoidEliminates() {
        Player alice = join("alice");
        Player bob = join("bob");
        Player carol = join("carol");
        play(alice, bob, carol);
        // carol still has her one life, but the void eliminates her at once rather than spending
        // it.
        assertTrue(hurt(carol, DamageCause.VOID, 100).isCancelled());
        assertEquals(Collections.singletonList("carol"), plugin.spectators);
    }

    @Test
    void aLaterGameCountsEachKillOnce() {
        Player alice = join("alice");
        Player bob = join("bob");
        Block sign = play(alice, bob);
        hit(alice, bob, 25);
        hit(alice, bob, 25);
        click(alice, sign);
        click(bob, sign);
        server.tick(1220 + 320);
        hurt(bob, DamageCause.LAVA, 25);
        assertEquals(0, (int) plugin.lives.get("bob"));
        hit(alice, bob, 25);
        // Expects one kill for alice after bob's lava death and the final hit, so nothing from the
        // first game is counted again.
        assertEquals(1, (int) plugin.kills.get("alice"));
    }

    @Test
    void theCountdownShowsTitlesOnA18Server() {
        // Bukkit.getBukkitVersion reads this property, so the plugin sees a 1.8 server and sends
        // the notice as a title.
        System.setProperty("bukkit.version", "1.8.8-R0.1-SNAPSHOT");
        try {
            Player alice = join("alice");
            lobby(alice, join("bob"));
            server.tick(620);
            assertEquals("title §a30 | §6Game will begin shortly", last(alice));
        } finally {
            // Cleared in finally so later tests see the default version again.
            System.clearProperty("bukkit.version");
        }
    }
}
