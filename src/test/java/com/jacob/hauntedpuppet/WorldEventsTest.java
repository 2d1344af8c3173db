/*
 * Tests the scare events that run on world timers: ambient clips around the player, dark red chat
 * lines, placed signs and natural puppet spawns. The tests cover how these timers wait for a chase
 * or a survival player, how they persist in WorldHorrorData across restarts, and how config
 * switches turn them off. It also calls EncounterDirector's helpers directly to check clip choice,
 * spot distances, and the rejection of water and filled ground.
 */
package com.jacob.hauntedpuppet;

import static org.junit.jupiter.api.Assertions.*;

import host.Launcher;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class WorldEventsTest {
    /**
     * NO_TEXT turns off chat and signs; QUIET also turns off natural encounters.
     */
    static final String NO_TEXT = "creepyChat = false\ncreepySigns = false\n", QUIET = "naturalEncounters = false\n" + NO_TEXT;
    /**
     * The groups are the tick, the clip name, and x, y and z.
     */
    static final Pattern SOUND = Pattern.compile("\\[(\\d+)] sound hauntedpuppet:(\\w+) at (\\S+) (\\S+) (\\S+)");
    static final List<String> CLIPS = List.of("knock", "girl_singing", "play_with_me", "twinkle", "scream", "chase");
    /**
     * Clip lengths in ticks, matched to CLIPS by index.
     */
    static final int[] DURATIONS = {108, 158, 256, 1951, 102, 1962};

    @Test
    void ambientClipsPlayAroundThePlayerAfterTheirSilence() throws Exception {
        Game.start(QUIET + "ambientMinMinutes = 1\nambientMaxMinutes = 1\n", null);
        Game.run("wait 8000");
        List<Matcher> sounds = Game.lines(" sound ").stream().map(SOUND::matcher).filter(Matcher::find).toList();
        assertTrue(sounds.size() >= 4);
        // With a one-minute period the first clip is due at tick 1300. Each later clip is due at
        // the previous clip's end plus 1200, rounded up to a multiple of 100. For example, knock
        // at 1300 gives 1300 + 108 + 1200 = 2608, which rounds up to 2700.
        long due = 1300;
        String last = null;
        for (Matcher sound : sounds) {
            assertEquals(due, Long.parseLong(sound.group(1)));
            assertTrue(List.of("knock", "girl_singing", "play_with_me", "scream").contains(sound.group(2)));
            // The old value of last is read before the assignment, so this compares the previous
            // clip with the new one.
            assertNotEquals(last, last = sound.group(2));
            // Each sound plays 10 blocks from the player across x and z, at y 64.70.
            assertEquals(10.0, Math.hypot(Double.parseDouble(sound.group(3)) - 0.5, Double.parseDouble(sound.group(5)) - 0.5), 0.01);
            assertEquals("64.70", sound.group(4));
            due = (due + DURATIONS[CLIPS.indexOf(last)] + 1200 + 99) / 100 * 100;
        }
    }

    @Test
    void ambientClipsWaitForTheChaseAndForASurvivalPlayer() throws Exception {
        Game.start(QUIET + "ambientMinMinutes = 1\nambientMaxMinutes = 1\n", null);
        // The chase holds back the clip due at 1300. The first sound comes on the first multiple
        // of 100 at or after the puppet's removal.
        Game.run("wait 1250", "egg 10 63 0", "wait 20", "tp 100 64 0", "wait 1400");
        long end = Game.time(Game.lines("removed hauntedpuppet").get(0));
        assertEquals((end + 99) / 100 * 100, Game.time(Game.lines(" sound ").get(0)));
        Game.start(QUIET + "ambientMinMinutes = 1\nambientMaxMinutes = 1\n", null);
        // With no survival player no sound plays and nextAmbient stays 0.
        Game.run("gamemode creative", "wait 1500", "gamemode spectator", "wait 1500");
        assertEquals(List.of(), Game.lines(" sound "));
        assertEquals(0, WorldHorrorData.get(Launcher.level).nextAmbient);
    }

    @Test
    void chatLinesComeEveryPeriodInDarkRed() throws Exception {
        Game.start("naturalEncounters = false\ncreepySigns = false\ncreepyChatMinutes = 1\n", null);
        Game.run("wait 3700");
        // Chat lines come at 1300 and then every 1200 ticks, all in dark red; setting creepyChat
        // false stops them.
        assertEquals(List.of(1300L, 2500L, 3700L), Game.lines("chat: ").stream().map(Game::time).toList());
        assertTrue(Game.lines("chat: ").stream().allMatch(line -> line.endsWith("[DARK_RED]")));
        Game.start("naturalEncounters = false\ncreepyChat = false\ncreepyChatMinutes = 1\n", null);
        Game.run("wait 3700");
        assertEquals(List.of(), Game.lines("chat: "));
    }

    @Test
    void signsAppearInOrderAndLastAcrossRestarts() throws Exception {
        Path folder = Game.start("naturalEncounters = false\ncreepySignMinutes = 1\n", null);
        // No sign appears while the player is at y 100. The only sign in this span comes at 2500,
        // after the player is back at y 64.
        Game.run("tp 0.5 100 0.5", "wait 1400", "tp 0.5 64 0.5", "wait 1200");
        assertEquals(List.of(2500L), Game.lines("sign at").stream().map(Game::time).toList());
        Game.run("wait 1200");
        WorldHorrorData before = WorldHorrorData.get(Launcher.level);
        // The ambient and chat timers are saved and read back unchanged on restart.
        long ambient = before.nextAmbient, chat = before.nextChat;
        Launcher.stop();
        Game.restart(folder);
        assertEquals(ambient, WorldHorrorData.get(Launcher.level).nextAmbient);
        assertEquals(chat, WorldHorrorData.get(Launcher.level).nextChat);
        Game.run("wait 1200");
        assertTrue(Game.lines("sign at").get(0).contains("front \"STOP LOOKING / BEHIND YOU / I AM AHEAD / \" RED, back \"STOP LOOKING"));
        // No new sign appears after this, even across a restart, and signsPlaced stays at 5.
        Game.run("wait 2400");
        Launcher.stop();
        Game.restart(folder);
        Game.run("wait 3600");
        assertEquals(List.of(), Game.lines("sign at"));
        assertEquals(5, WorldHorrorData.get(Launcher.level).signsPlaced);
        Game.start(QUIET + "creepySignMinutes = 1\n", null);
        Game.run("wait 2500");
        assertEquals(List.of(), Game.lines("sign at"));
    }

    @Test
    void naturalPuppetsSpawnAtTheirDistanceUpToTheCap() throws Exception {
        Path folder = Game.start("startupGraceMinutes = 0\nencounterMinMinutes = 1\nencounterMaxMinutes = 1\n" + NO_TEXT, null);
        Game.enclose();
        Game.run("wait 100");
        PuppetEntity puppet = (PuppetEntity) Launcher.level.entities.get(1);
        // A natural puppet starts 50 blocks off as a hunter or 40 blocks off as a dweller. It
        // stands on stone, targets the player and is saved with NaturalEncounter set.
        assertEquals(puppet.encounterMode() == PuppetEntity.HUNTER ? 50 : 40, puppet.m_20270_(Launcher.player), 0.01);
        assertEquals(Blocks.STONE, Launcher.level.m_8055_(puppet.m_20183_().m_7495_()).m_60734_());
        assertSame(Launcher.player, puppet.m_5448_());
        CompoundTag tag = new CompoundTag();
        puppet.m_7380_(tag);
        assertTrue(tag.m_128471_("NaturalEncounter"));
        Game.run("wait 100");
        Launcher.stop();
        Game.restart(folder);
        Game.enclose();
        // After the restart and a kill, exactly one puppet has been added 1200 ticks in, and a
        // second is added within the next 100 ticks.
        Game.run("wait 100", "attack 500", "wait 1100");
        assertEquals(1, Game.lines("added hauntedpuppet").size());
        Game.run("wait 100");
        assertEquals(2, Game.lines("added hauntedpuppet").size());
        Game.start("startupGraceMinutes = 0\n" + QUIET, null);
        Game.run("wait 1000");
        assertEquals(List.of(), Game.lines("added hauntedpuppet"));
        // With default timing no puppet is added in the first 12000 ticks. One has been added by
        // tick 26400 and a second by tick 42100.
        Game.start(NO_TEXT, null);
        Game.enclose();
        Game.run("wait 12000");
        assertEquals(List.of(), Game.lines("added hauntedpuppet"));
        Game.run("wait 100", "attack 500", "wait 14300");
        assertEquals(1, Game.lines("added hauntedpuppet").size());
        Game.run("wait 15700");
        assertEquals(2, Game.lines("added hauntedpuppet").size());
    }

    @Test
    void nextAmbientNeverRepeatsTheLastClip() {
        RandomSource random = RandomSource.m_216327_();
        // nextAmbient never returns the previous index. With -1 as the previous index it gives
        // exactly four different values over 400 draws.
        for (int last : new int[] {0, 1, 2, 4}) for (int i = 0; i < 100; i++) assertNotEquals(last, EncounterDirector.nextAmbient(random, last));
        assertEquals(4, java.util.stream.IntStream.range(0, 400).map(i -> EncounterDirector.nextAmbient(random, -1)).distinct().count());
    }

    @Test
    void spotsKeepTheirDistancesAndSkipWaterAndOccupiedGround() throws Exception {
        Vec3 player = new Vec3(0.5, 64, 0.5);
        // blocksAway keeps the full 3D distance at exactly 50 for heights from 4 below to 4 above,
        // and fortyBlocksAway gives exactly 40.
        for (int dy = -4; dy <= 4; dy++) assertEquals(50.0, EncounterDirector.blocksAway(player, dy, 64 + dy, 50.0).m_82554_(player), 1e-9);
        assertEquals(40.0, EncounterDirector.fortyBlocksAway(player, 1.0, 61).m_82554_(player), 1e-9);
        Game.start(QUIET, null);
        // All 20 placements succeed, each at y 64 and between 7 and 19.5 blocks across from the
        // player.
        for (int i = 0; i < 20; i++) assertTrue(EncounterDirector.placeSign(Launcher.level, Launcher.player, 0));
        for (BlockPos pos : Launcher.level.signs.keySet()) {
            assertEquals(64, pos.y);
            double distance = Math.hypot(pos.x + 0.5 - 0.5, pos.z + 0.5 - 0.5);
            assertTrue(distance > 7 && distance < 19.5, "sign at " + distance);
        }
        Game.start(QUIET, null);
        // Every column with x under 25 in size is water, and beyond that stone fills y 65 to 68
        // above the ground. So neither a sign nor a hunter spot is found, and the stone at x -60
        // and 60 is left in place.
        for (int x = -60; x <= 60; x++) for (int z = -60; z <= 60; z++) Launcher.level.blocks.put(new BlockPos(x, 64, z), (Math.abs(x) < 25 ? Blocks.WATER : Blocks.STONE).m_49966_());
        for (int x = -60; x <= 60; x++) for (int z = -60; z <= 60; z++) for (int y = 65; y <= 68; y++) if (Math.abs(x) >= 25) Launcher.level.blocks.put(new BlockPos(x, y, z), Blocks.STONE.m_49966_());
        assertFalse(EncounterDirector.placeSign(Launcher.level, Launcher.player, 0));
        PuppetEntity puppet = (PuppetEntity) HauntedPuppet.PUPPET.get().m_20615_(Launcher.level);
        assertNull(EncounterDirector.hunterSpawnPosition(Launcher.level, Launcher.player, puppet));
        assertTrue(Arrays.stream(new int[] {-60, 60}).allMatch(x -> Launcher.level.m_8055_(new BlockPos(x, 64, 0)).m_60734_() == Blocks.STONE));
    }
}
