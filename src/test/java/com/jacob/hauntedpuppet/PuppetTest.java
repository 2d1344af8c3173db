/*
 * Tests puppet behaviour in the world through console commands and the launcher log. The tests
 * cover chase start, hits and removal, crawling and climbing, door breaking under the mobGriefing
 * rule, the hunter's spawn spot and blindness, each way a puppet dies or is removed, what survives
 * a save and restart, and the rules for chase length and spawn spots. Timings come from the
 * "[tick]" prefix of log lines, so they are checked against exact tick numbers.
 */
package com.jacob.hauntedpuppet;

import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PuppetTest {
    static final String QUIET = WorldEventsTest.QUIET;

    /**
     * Returns the tick of every log line that contains the text, in log order.
     */
    static List<Long> times(String part) { return Game.lines(part).stream().map(Game::time).toList(); }

    @Test
    void huntsThePlayerDownAndEndsItsChase() throws Exception {
        Game.start(QUIET, null);
        Game.run("egg 10 63 0", "wait 1");
        // An egg on block 10 63 0 puts the puppet at the centre of the block above, 10.5 64 0.5.
        assertEquals(new Vec3(10.5, 64, 0.5).m_82554_(Game.puppet().m_20182_()), 0, 1e-9);
        Game.run("wait 300");
        assertEquals(1, Game.lines("dweller chase started at 10.0 blocks").size());
        // There must be four hits of 6.0, each at least 26 ticks after the one before. Removal
        // must come exactly 60 ticks after the player dies.
        List<Long> hits = times("player hurt for 6.0 by mob");
        assertEquals(4, hits.size());
        for (int i = 1; i < hits.size(); i++) assertTrue(hits.get(i) - hits.get(i - 1) >= 26);
        assertEquals(times("player died").get(0) + 60, times("removed hauntedpuppet").get(0));
        assertEquals(1, Game.lines("kill animation complete").size());
        Game.start(QUIET, null);
        // Outrunning the puppet ends the chase after 900 to 1200 ticks and removes the puppet.
        Game.run("egg 10 63 0", "wait 20", "tp 100 64 0", "wait 1300");
        int length = Integer.parseInt(Game.lines("chase completed after").get(0).replaceAll(".* after (\\d+) ticks", "$1"));
        assertTrue(length >= 900 && length <= 1200);
        assertEquals(1, Game.lines("chase timer complete").size());
        assertNull(Game.puppet());
        // A creative or spectator player starts no chase, and the puppet keeps no target.
        for (String mode : new String[] {"creative", "spectator"}) {
            Game.start(QUIET, null);
            Game.run("gamemode " + mode, "egg 10 63 0", "wait 200");
            assertEquals(List.of(), Game.lines("chase started"));
            assertNull(Game.puppet().m_5448_());
        }
    }

    @Test
    void crawlsUnderLowCeilingsAndClimbsToThePlayer() throws Exception {
        Game.start(QUIET, null);
        for (int x = 3; x <= 7; x++) Game.run("setblock " + x + " 65 0 stone");
        Game.run("egg 10 63 0");
        boolean crawled = false;
        // The loop stops at the first hit or at tick 400. While the puppet's box overlaps the
        // ceiling, from x 3 to 8, it must be crawling, with a box 0.82 high.
        while (Game.lines("player hurt").isEmpty() && Launcher.level.time < 400) {
            Game.run("wait 1");
            PuppetEntity puppet = Game.puppet();
            boolean under = puppet.m_20191_().maxX > 3 && puppet.m_20191_().minX < 8;
            if (under) assertTrue(puppet.crawling(), "stood up under the ceiling");
            if (puppet.crawling()) { crawled = true; assertEquals(0.82, puppet.m_20191_().maxY - puppet.m_20191_().minY, 1e-6); }
        }
        assertTrue(crawled);
        // Thirty ticks after the hit, out from under the ceiling, the puppet stands again.
        Game.run("wait 30");
        assertFalse(Game.puppet().crawling());
        Game.start(QUIET, null);
        for (int x = 3; x <= 7; x++) Game.run("setblock " + x + " 65 0 stone");
        Game.run("egg 10 63 0");
        while (Game.puppet().m_20191_().minX > 6) Game.run("wait 1");
        // The puppet's box has reached x 6 or less, so it is under the ceiling. Losing its target
        // to creative mode must not make it stand up there.
        Game.run("gamemode creative", "wait 5");
        assertTrue(Game.puppet().crawling(), "stood up under the ceiling without a target");
        Game.start(QUIET, null);
        Game.run("setblock 3 64 0 stone", "setblock 3 65 0 stone", "setblock 3 66 0 stone", "tp 3.5 67 0.5", "egg 6 63 0");
        double height = 0;
        // Records the height last seen in the CLIMB state. Either that height or the height ten
        // ticks after the loop must be above 65.
        while (Game.lines("player hurt").isEmpty() && Launcher.level.time < 400) { Game.run("wait 1"); if (Game.puppet().state() == PuppetEntity.CLIMB) height = Game.puppet().m_20186_(); }
        Game.run("wait 10");
        assertTrue(Math.max(height, Game.puppet().m_20186_()) > 65, "climbed to " + height);
    }

    @Test
    void breaksDoorsOnlyWithMobGriefing() throws Exception {
        Game.start(QUIET, null);
        Game.run("setblock 5 64 0 door", "egg 10 63 0", "wait 150");
        // Knocks on the door come 20 ticks apart, and crack stages run 0 to 9 once each. Both door
        // halves end as air and the player is then hit.
        List<Long> knocks = times("level event 1019 at 5 64 0");
        assertEquals(List.of(20L, 20L), List.of(knocks.get(1) - knocks.get(0), knocks.get(2) - knocks.get(1)));
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), Game.lines("crack stage").stream().map(l -> Integer.parseInt(l.replaceAll(".*stage (\\d).*", "$1"))).toList());
        assertTrue(Launcher.level.m_8055_(new BlockPos(5, 64, 0)).m_60795_() && Launcher.level.m_8055_(new BlockPos(5, 65, 0)).m_60795_());
        assertFalse(Game.lines("player hurt").isEmpty());
        Game.start(QUIET, null);
        // With mobGriefing off, the door stays, no crack is logged and the level keeps no crack
        // entries.
        Game.run("gamerule mobGriefing false", "setblock 5 64 0 door", "egg 10 63 0", "wait 300");
        assertEquals(Blocks.OAK_DOOR, Launcher.level.m_8055_(new BlockPos(5, 65, 0)).m_60734_());
        assertEquals(List.of(), Game.lines("crack stage"));
        assertTrue(Launcher.level.cracks.isEmpty());
    }

    @Test
    void hunterStartsFiftyBlocksAwayBlindsAndLetsTheSurvivorGo() throws Exception {
        Game.start(QUIET, null);
        Game.enclose();
        Game.run("summon 10 64 0 1", "wait 1");
        // The hunter spawns exactly 50 blocks away on stone and logs its chase once.
        assertEquals(50.0, Game.puppet().m_20270_(Launcher.player), 0.01);
        assertEquals(Blocks.STONE, Launcher.level.m_8055_(Game.puppet().m_20183_().m_7495_()).m_60734_());
        assertEquals(1, Game.lines("hunter chase started at 50.0 blocks").size());
        // For 1180 ticks the player stays blind, with m_19557_ at most 40 and m_19564_ 0. Forty
        // ticks later the survival title has shown, and both the blindness and the puppet are
        // gone.
        for (int i = 0; i < 1180; i++) {
            Game.run("wait 1");
            MobEffectInstance blindness = Launcher.player.m_21124_(MobEffects.f_19610_);
            assertTrue(blindness != null && blindness.m_19557_() <= 40 && blindness.m_19564_() == 0);
        }
        Game.run("wait 40");
        assertEquals(1, Game.lines("title: You survived this time").size());
        assertNull(Launcher.player.m_21124_(MobEffects.f_19610_));
        assertNull(Game.puppet());
        Game.start(QUIET, null);
        // With the player at y 100 no hunter spot is found at 50 blocks, so the summon falls back
        // to dweller mode.
        Game.run("tp 0.5 100 0.5", "summon 10 64 0 1", "wait 1");
        assertEquals(1, Game.lines("no safe hunter spawn at 50 blocks; using dweller mode").size());
        assertEquals(PuppetEntity.DWELLER, Game.puppet().encounterMode());
        Game.start(QUIET, null);
        Game.enclose();
        // A 3000-tick blindness the player already has is not cut short: after 1300 ticks more
        // than 1500 remain.
        Launcher.player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 3000, 0, false, false, false));
        Game.run("summon 10 64 0 1", "wait 1300");
        assertTrue(Launcher.player.m_21124_(MobEffects.f_19610_).m_19557_() > 1500);
    }

    @Test
    void diesRefusesOutsideDiscardsAndDespawnsByItsRules() throws Exception {
        Game.start(QUIET, null);
        Game.run("egg 10 63 0", "wait 30", "attack 80", "wait 100");
        assertEquals(1, Game.lines("killed by player").size());
        // Removal comes 79 ticks after the second log line naming hauntedpuppet:marionette #.
        assertEquals(times("hauntedpuppet:marionette #").get(1) + 79, times("removed hauntedpuppet").get(0));
        Game.start(QUIET, null);
        Game.run("egg 10 63 0", "wait 30");
        // Two early discards are blocked with a single log line, and the chase keeps counting.
        Game.puppet().m_146870_();
        Game.puppet().m_146870_();
        Game.run("wait 10");
        assertEquals(1, Game.lines("blocked early discard").size());
        assertTrue(Game.puppet().chaseTicks() > 30);
        Game.run("difficulty peaceful", "wait 1");
        assertNull(Game.puppet());
        Game.start(QUIET, null);
        // An egg 200 blocks from the player leaves no puppet after one tick.
        Game.run("egg 200 63 0", "wait 1");
        assertNull(Game.puppet());
        Game.start("startupGraceMinutes = 0\n" + WorldEventsTest.NO_TEXT, null);
        // The natural puppet ends its encounter when the player goes 300 blocks off, and it is
        // removed 400 ticks after it was added.
        Game.run("wait 100", "tp 300 64 0", "wait 700");
        assertEquals(1, Game.lines("encounter ending (no eligible target)").size());
        assertEquals(times("added hauntedpuppet").get(0) + 400, times("removed hauntedpuppet").get(0));
        Game.start(QUIET, null);
        PuppetEntity puppet = HauntedPuppet.PUPPET.get().m_20615_(Launcher.level);
        CompoundTag tag = puppet.save();
        // A natural puppet loaded with EncounterAge 3600 expires on its first tick.
        tag.m_128379_("NaturalEncounter", true);
        tag.m_128405_("EncounterAge", 3600);
        puppet.m_7378_(tag);
        Launcher.level.m_7967_(puppet);
        Game.run("wait 1");
        assertEquals(1, Game.lines("idle lifetime expired").size());
    }

    @Test
    void savedPuppetsGoOnWhereTheyWere() throws Exception {
        Path folder = Game.start(QUIET, null);
        Game.run("egg 3 63 0", "wait 110");
        long death = times("player died").get(0);
        // Game time carries on across the restart, so removal still comes 60 ticks after the death
        // logged before it.
        Launcher.stop();
        Game.restart(folder);
        Game.run("wait 80");
        assertEquals(death + 60, times("removed hauntedpuppet").get(0));
        folder = Game.start("startupGraceMinutes = 0\n" + WorldEventsTest.NO_TEXT, null);
        Game.enclose();
        Game.run("wait 300");
        CompoundTag before = Game.puppet().save();
        Launcher.stop();
        Game.restart(folder);
        Game.enclose();
        CompoundTag after = Game.puppet().save();
        // Comparing string forms lets stored values match whatever their boxed type.
        for (String key : new String[] {"NaturalEncounter", "ChaseTicks", "ChaseDurationTicks", "EncounterMode", "IntendedTarget"}) assertEquals(String.valueOf(before.map.get(key)), String.valueOf(after.map.get(key)), key);
        assertArrayEquals((double[]) before.map.get("Pos"), (double[]) after.map.get("Pos"));
        Game.run("wait 20");
        int saved = (int) before.map.get("ChaseTicks");
        // Twenty ticks after the reload, chaseTicks has moved 1 to 20 past the saved value, and
        // the puppet is within 9 blocks of its saved position.
        assertTrue(Game.puppet().chaseTicks() > saved && Game.puppet().chaseTicks() <= saved + 20);
        double[] pos = (double[]) before.map.get("Pos");
        assertTrue(Game.puppet().m_20182_().m_82554_(new Vec3(pos[0], pos[1], pos[2])) < 9);
    }

    @Test
    void chaseLengthHunterSpotAndDoorScanFollowTheirRules() throws Exception {
        Game.start(QUIET, null);
        PuppetEntity puppet = HauntedPuppet.PUPPET.get().m_20615_(Launcher.level);
        Set<Integer> lengths = new HashSet<>();
        // The hunter's chase is always 1200 ticks. The dweller's is 900 to 1200 in steps of 20 and
        // repeats on a second read. Over 100 rounds it must take more than five distinct values,
        // so each mode change draws a new length.
        for (int i = 0; i < 100; i++) {
            puppet.encounterMode(PuppetEntity.HUNTER);
            assertEquals(1200, puppet.chaseDurationTicks());
            puppet.encounterMode(PuppetEntity.DWELLER);
            int length = puppet.chaseDurationTicks();
            assertTrue(length >= 900 && length <= 1200 && length % 20 == 0);
            assertEquals(length, puppet.chaseDurationTicks());
            lengths.add(length);
        }
        assertTrue(lengths.size() > 5);
        puppet.m_7678_(30.5, 64, 0.5, 0, 0);
        Vec3 spot = EncounterDirector.hunterSpawnPosition(Launcher.level, Launcher.player, puppet);
        assertEquals(50.0, spot.m_82554_(Launcher.player.m_20182_()), 1e-9);
        // With the puppet at x 30.5, the spot is 50 blocks from the player with x over 49, so it
        // lies on the puppet's side, and it stands on a solid block.
        assertTrue(spot.f_82479_ > 49 && Launcher.level.m_8055_(BlockPos.m_274446_(spot).m_7495_()).solid());
        // The doors at x 12 and -3 lie beyond the two ends of the run between the puppet at 10 and
        // the player. Neither is cracked, the player is still hit, and the door at 12 keeps
        // f_52727_ false.
        Game.run("setblock 12 64 0 door", "setblock -3 64 0 door", "egg 10 63 0", "wait 200");
        assertEquals(List.of(), Game.lines("crack"));
        assertFalse(Game.lines("player hurt").isEmpty());
        assertFalse(Launcher.level.m_8055_(new BlockPos(12, 64, 0)).m_61143_(DoorBlock.f_52727_));
    }
}
