/*
 * Drives the client side of a puppet encounter through the test launcher and checks what the
 * client produced. Each test starts a world with Game, runs console commands tick by tick, and
 * then reads one or more of these: the music log, the static ACTIVE map inside ClientEncounter
 * (read by reflection), the draw calls of the hunter_warning overlay, and the pose, texture and
 * shade of each entry in RenderSystem.FRAME. The angle, tilt and swing helpers turn pose matrices
 * into degrees so that body and limb poses can be compared. Game.start clears the launcher output,
 * so each log check sees only lines from the latest start.
 */
package com.jacob.hauntedpuppet;

import static org.junit.jupiter.api.Assertions.*;

import com.jacob.hauntedpuppet.client.ClientEncounter;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import host.Launcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * Natural encounters, creepy chat and creepy signs are all off, so only commanded puppets
     * appear.
     */
    static final String QUIET = WorldEventsTest.QUIET;

    /**
     * A Class owner reads a static field, passing null to get; any other owner reads an instance
     * field of its runtime class. getDeclaredField sees only fields declared on that exact class,
     * so inherited fields are not found.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = (owner instanceof Class<?> type ? type : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }

    /**
     * The overlay renders on an 854 by 480 screen with partial tick 1 into a fresh GuiGraphics. An
     * empty list means nothing was drawn, and the x of 427 in the assertions is half the width.
     */
    static List<String> hud() {
        GuiGraphics graphics = new GuiGraphics();
        Launcher.overlays.get("hunter_warning").render(new ForgeGui(), graphics, 1F, 854, 480);
        return graphics.drawn;
    }

    /** Degrees between a part's axis and the body's, about the body's x axis; or, for the body, its tilt from upright. */
    static float angle(Matrix4f base, Matrix4f part) {
        // Multiplying the inverted body matrix by the part matrix puts the part in body space. The
        // z and y of its down vector then give the angle in the body's y-z plane, which is 0 when
        // the part hangs straight down: (0,-1,0) gives atan2(0,1) = 0.
        Vector3f down = new Matrix4f(base).invert().mul(part).transformDirection(new Vector3f(0, -1, 0));
        return (float) Math.toDegrees(Math.atan2(down.z, -down.y));
    }

    /**
     * The vector is normalized because transformDirection keeps the pose's scale. acos of its y
     * gives 0 when upright and 90 when flat.
     */
    static float tilt(Matrix4f pose) { Vector3f up = new Matrix4f(pose).transformDirection(new Vector3f(0, 1, 0)).normalize(); return (float) Math.toDegrees(Math.acos(up.y)); }

    static float tilt(int part) { return tilt(RenderSystem.FRAME.get(part).pose()); }

    static String last(List<String> lines) { return lines.get(lines.size() - 1); }

    static PuppetEntity hunter() { return (PuppetEntity) Launcher.level.entities.stream().filter(e -> e instanceof PuppetEntity p && p.encounterMode() == 1).findFirst().get(); }

    /**
     * Frame entry 0 is taken as the body, so this is a part's angle relative to the body drawn in
     * the same frame.
     */
    static float swing(int part) { return angle(RenderSystem.FRAME.get(0).pose(), RenderSystem.FRAME.get(part).pose()); }

    @Test
    void chaseMusicFollowsTheNotices() throws Exception {
        Game.start(QUIET, null);
        Game.enclose();
        // The commands must leave twinkle started, twinkle stopped and chase started as the last
        // three music lines. Each line's leading tick prefix is stripped before the comparison.
        Game.run("egg 10 63 0", "wait 20", "summon 10 64 -10 1", "wait 1", "egg 10 63 10", "wait 20");
        assertEquals(List.of("music started hauntedpuppet:twinkle (RECORDS, volume 0.75, pitch 1.0, looping false, attenuation NONE)",
            "music stopped hauntedpuppet:twinkle", "music started hauntedpuppet:chase (RECORDS, volume 0.75, pitch 1.0, looping false, attenuation NONE)"),
            Game.lines("music").stream().map(line -> line.replaceAll("^\\[\\d+] ", "")).toList().subList(Game.lines("music").size() - 3, Game.lines("music").size()));
        PuppetEntity hunter = hunter();
        Map<?, ?> active = (Map<?, ?>) field(ClientEncounter.class, "ACTIVE");
        List<Long> arrivals = new ArrayList<>();
        Object last = active.get(hunter.m_19879_());
        // Over 30 ticks, the tick is recorded whenever the hunter's map entry becomes a different
        // object. The comparison uses ==, so a fresh entry counts even if it is equal to the old
        // one.
        for (int i = 0; i < 30; i++) {
            Game.run("wait 1");
            Object track = active.get(hunter.m_19879_());
            if (track == last) continue;
            last = track;
            arrivals.add(Launcher.level.time);
            // Each new entry carries an UPDATE notice with the hunter's current position and the
            // remaining time, 1200 minus chaseTicks; after 40 ticks that is 1160.
            EncounterNetwork.Notice notice = (EncounterNetwork.Notice) field(track, "packet");
            assertEquals(new EncounterNetwork.Notice(EncounterNetwork.UPDATE, hunter.m_19879_(), 1, hunter.m_20185_(), hunter.m_20186_(), hunter.m_20189_(), 1200 - hunter.chaseTicks()), notice);
        }
        // Consecutive arrivals must be exactly 5 ticks apart; with fewer than two arrivals the
        // loop checks nothing.
        for (int i = 1; i < arrivals.size(); i++) assertEquals(5, arrivals.get(i) - arrivals.get(i - 1));
        Game.start(QUIET, null);
        // The player goes 100 blocks off so the chase runs out. The last twinkle stop must fall on
        // the same tick as the puppet's removal.
        Game.run("egg 10 63 0", "wait 20", "tp 100 64 0", "wait 1250");
        assertEquals(1, Game.lines("chase timer complete").size());
        assertEquals(Game.time(Game.lines("removed hauntedpuppet").get(0)), Game.time(last(Game.lines("music stopped hauntedpuppet:twinkle"))));
        Game.run("egg 100 63 10", "wait 20");
        // Starting a new world while twinkle plays must log exactly one stop for it.
        Game.start(QUIET, null);
        Game.run("wait 1");
        assertEquals(1, Game.lines("music stopped hauntedpuppet:twinkle").size());
        // A START notice for id 9999, which no entity has, still starts chase music. Damaging the
        // player for 100 must then stop that music within a tick.
        ClientEncounter.accept(new EncounterNetwork.Notice(EncounterNetwork.START, 9999, 1, 5.5, 64, 0.5, 100));
        Launcher.player.hurt(new DamageSource("generic", null), 100);
        Game.run("wait 1");
        assertTrue(last(Game.lines("music")).endsWith("music stopped hauntedpuppet:chase"));
    }

    @Test
    void hunterWarningShowsTheDistanceWhileTracked() throws Exception {
        Game.start(QUIET, null);
        Game.enclose();
        Game.run("egg 10 63 10", "wait 20");
        assertEquals(List.of(), hud());
        Game.run("summon 10 64 0 1", "wait 1");
        // 1e-6 is subtracted before ceil so that a whole distance such as 50 stays 50, while 50.2
        // still rounds up to 51.
        int blocks = (int) Math.ceil(hunter().m_20318_(1F).m_82554_(Launcher.player.m_20182_()) - 1e-6);
        // The red switches every 7 ticks of the player's f_19797_ count: 0 to 6 are bright, 7 to
        // 13 are dark, and so on.
        String red = Launcher.player.f_19797_ / 7 % 2 == 0 ? "FFFF1828" : "FF8B101C";
        assertEquals(List.of("text \"" + blocks + "\" at 427,60 scale 2 colour " + red, "text \"blocks\" at 427,82 scale 1 colour FFB7B7B7", "fill 379,96 475,97 colour " + red,
            "text \"RUN\" at 427,418 scale 1 colour " + red, "text \"IT IS " + blocks + " BLOCKS AWAY FROM YOU\" at 427,433 scale 1 colour " + red), hud());
        for (int i = 0; i < 14; i++) {
            Game.run("wait 1");
            assertTrue(hud().get(3).endsWith(Launcher.player.f_19797_ / 7 % 2 == 0 ? "FFFF1828" : "FF8B101C"));
        }
        // The first hud command turns the overlay off and the second turns it back on. By then the
        // 1200-tick chase has ended, so nothing shows.
        Game.run("hud");
        assertEquals(List.of(), hud());
        Game.run("hud", "wait 1300");
        assertEquals(List.of(), hud());
        Game.start(QUIET, null);
        // With the player at 0.5 64 0.5, x 5.5 is exactly 5 blocks away. x 5.51 is 5.01 blocks
        // away and rounds up to 6.
        ClientEncounter.accept(new EncounterNetwork.Notice(EncounterNetwork.START, 9999, 1, 5.5, 64, 0.5, 100));
        assertTrue(hud().get(0).startsWith("text \"5\""));
        ClientEncounter.accept(new EncounterNetwork.Notice(EncounterNetwork.UPDATE, 9999, 1, 5.51, 64, 0.5, 100));
        assertTrue(hud().get(0).startsWith("text \"6\""));
    }

    @Test
    void thePuppetIsDrawnByDistanceDetailAndPose() throws Exception {
        // Each row gives the modelDetail value, then the texture for the puppet 10 blocks away and
        // for the one 20 blocks away; the puppet at 40 blocks always uses distant.png.
        for (String[] expected : new String[][] {{"0", "performance.png", "performance.png"}, {"1", "detail.png", "performance.png"}, {"2", "original.jpeg", "performance.png"}}) {
            Game.start(QUIET, "modelDetail = " + expected[0] + "\n");
            Game.run("gamemode creative", "egg 10 63 0", "egg 20 63 0", "egg 40 63 0", "wait 1");
            // Three puppets of 10 draws each are drawn in spawn order, so entries 0 to 9 belong to
            // the nearest puppet.
            assertEquals(30, RenderSystem.FRAME.size());
            for (int i = 0; i < 30; i++) assertEquals("hauntedpuppet:textures/entity/puppet-" + (i < 10 ? expected[1] : i < 20 ? expected[2] : "distant.png"), RenderSystem.FRAME.get(i).texture().toString());
        }
        Game.start(QUIET, null);
        Game.run("egg 10 63 0", "wait 16");
        // Parts 6 and 8 swing as mirror images: each is over 1 degree, and the two sum to under
        // 0.01.
        assertTrue(Math.abs(swing(6)) > 1 && Math.abs(swing(6) + swing(8)) < 0.01);
        while (Game.lines("player hurt").isEmpty()) Game.run("wait 1");
        assertTrue(swing(2) > swing(4) + 10);
        while (Game.puppet().state() != PuppetEntity.KILL) Game.run("wait 1");
        Game.run("wait 2");
        assertTrue(tilt(0) >= 18);
        Game.start(QUIET, null);
        // A three-high stone pillar with the player on top makes the puppet climb, and its body
        // tilts exactly 12 degrees while it climbs.
        Game.run("setblock 3 64 0 stone", "setblock 3 65 0 stone", "setblock 3 66 0 stone", "tp 3.5 67 0.5", "egg 6 63 0");
        while (Game.puppet().state() != PuppetEntity.CLIMB) Game.run("wait 1");
        assertEquals(12, tilt(0), 0.01);
        Game.start(QUIET, null);
        // A stone ceiling at y 65 from x 3 to 7 makes the puppet crawl, and it is drawn tilted a
        // full 90 degrees.
        for (int x = 3; x <= 7; x++) Game.run("setblock " + x + " 65 0 stone");
        Game.run("egg 10 63 0");
        while (!Game.puppet().crawling()) Game.run("wait 1");
        assertEquals(90, tilt(0), 0.01);
        Game.run("attack 100");
        List<Matrix4f> bodies = new ArrayList<>();
        for (int i = 0; i < 70; i++) { Game.run("wait 1"); bodies.add(new Matrix4f(RenderSystem.FRAME.get(0).pose())); }
        // Frame i is drawn at death age i + 2 (ticks of death plus the partial tick).
        assertEquals(45, tilt(bodies.get(13 - 2)), 0.01);
        // From age 26 to 71 the body keeps its age-30 pose (list entry 28), except at ages 37, 49
        // and 61, which are twelve ticks apart. For example, age 37 is entry 35.
        for (int age = 26; age < 72; age++) assertEquals(age == 37 || age == 49 || age == 61, !bodies.get(age - 2).equals(bodies.get(28), 1e-5F), "age " + age);
        assertEquals(90, tilt(bodies.get(28)), 0.01);
        PuppetEntity puppet = Game.puppet();
        // Each pair is a light value and its expected shade in hundredths: 0.12, 0.5 and 1.0.
        // beginFrame empties FRAME, so entry 0 is this render's body.
        for (int[] light : new int[][] {{0, 12}, {120 << 16, 50}, {0xF000F0, 100}}) {
            RenderSystem.beginFrame();
            Launcher.RENDERERS.get(puppet.type).m_7392_(puppet, 0, 1F, new PoseStack(), new MultiBufferSource() {}, light[0]);
            assertEquals(light[1] / 100F, RenderSystem.FRAME.get(0).shade(), 1e-6);
        }
    }

    @Test
    void noticesTravelIntactAndBadMeshesAndOldBuffersAreHandled() throws Exception {
        EncounterNetwork.Notice notice = new EncounterNetwork.Notice(EncounterNetwork.STOP, 300000, 1, 1.5, -64.25, 1e6, 1199);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        EncounterNetwork.Notice.encode(notice, buf);
        assertEquals(notice, EncounterNetwork.Notice.decode(buf));
        Game.start(QUIET, null);
        Object renderer = Launcher.RENDERERS.get(HauntedPuppet.PUPPET.get());
        Object cache = field(renderer, "meshes");
        Method load = cache.getClass().getDeclaredMethod("load", String.class);
        load.setAccessible(true);
        for (String bad : new String[] {"bad-magic", "bad-count"}) {
            // Method.invoke wraps the load failure, so the message is read from its cause.
            Exception error = assertThrows(Exception.class, () -> load.invoke(cache, bad));
            assertEquals("Could not load supplied puppet mesh " + bad, error.getCause().getMessage());
        }
        // The cache belongs to the previous world. Starting a new world must close every vertex
        // buffer in both its near and far tiers.
        Game.start(QUIET, null);
        for (String tier : new String[] {"near", "far"}) for (VertexBuffer part : (VertexBuffer[]) field(field(cache, tier), "parts")) assertTrue(part.closed);
    }
}
