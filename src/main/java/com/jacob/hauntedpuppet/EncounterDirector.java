/*
 * Drives the mod's world scares from the Overworld tick. Every 100 ticks it picks one eligible
 * player and runs each action whose timer is due: a positional ambient clip, a chat line, one of
 * five signs, or a puppet spawn. The ambient, chat and sign timers and the sign count persist in
 * WorldHorrorData, which is marked dirty after each change. Spawn timing and the UUIDs of
 * naturally spawned puppets live in an in-memory Session per level. The blocksAway geometry is
 * shared by the spawn search and hunterSpawnPosition.
 */
package com.jacob.hauntedpuppet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class EncounterDirector {
    /**
     * Weak keys let an unloaded level's session be collected. Nothing here is saved, so after a
     * restart the grace delay starts over and natural puppets are counted again through joined.
     */
    private static final Map<ServerLevel, Session> SESSIONS = new WeakHashMap<>();
    /**
     * Indices into HauntedPuppet.AUDIO that may play as ambient clips; indices 3 and 5 are never
     * picked here.
     */
    private static final int[] AMBIENTS = {0, 1, 2, 4};
    /**
     * Per-clip length in ticks, indexed by AUDIO index, added before the silence so the gap counts
     * from the clip's end; it needs an entry for every index in AMBIENTS.
     */
    private static final int[] DURATIONS = {108, 158, 256, 1951, 102, 1962};
    /**
     * Sign texts in placement order; each row fills all four sign lines, and the row count caps
     * how many signs a world ever gets.
     */
    private static final String[][] SIGNS = {
        {"I WATCHED", "YOU SLEEP", "LAST NIGHT", ""},
        {"THE TREES", "ARE LISTENING", "", ""},
        {"STOP LOOKING", "BEHIND YOU", "I AM AHEAD", ""},
        {"YOU LEFT", "THE DOOR OPEN", "", ""},
        {"FIVE SIGNS", "ONE VISITOR", "DON'T WAIT", "FOR ME"}
    };
    private static final String[] CHAT = {
        "Something counted your footsteps.", "You were not alone when you arrived.",
        "The knocking stopped when you listened.", "Do you remember closing that door?",
        "Something knows which way you went."
    };

    /**
     * Per-level spawn state: the tick of the next spawn try and the UUIDs of natural puppets
     * believed alive.
     */
    private static class Session {
        long nextSpawn;
        final Set<UUID> active = new HashSet<>();
        Session(ServerLevel level) {
            // The first spawn try waits the grace period from session creation, e.g. 10 minutes
            // gives 12000 ticks.
            nextSpawn = level.m_46467_() + 20L * 60 * PuppetConfig.GRACE.get();
        }
    }

    private static Session session(ServerLevel level) {
        return SESSIONS.computeIfAbsent(level, Session::new);
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent event) {
        SESSIONS.clear();
    }

    @SubscribeEvent
    public static void joined(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getEntity() instanceof PuppetEntity puppet) {
            CompoundTag tag = new CompoundTag();
            puppet.m_7380_(tag);
            // Serializes the puppet to read its NaturalEncounter flag, so natural puppets that
            // load back in count toward the cap again.
            if (tag.m_128471_("NaturalEncounter")) session(level).active.add(puppet.m_20148_());
        }
    }

    /**
     * Picks uniformly from AMBIENTS minus the last clip, so no clip plays twice in a row; e.g.
     * last 2 leaves {0, 1, 4}, and a last value not in the list leaves all four.
     */
    public static int nextAmbient(RandomSource random, int last) {
        int[] choices = Arrays.stream(AMBIENTS).filter(i -> i != last).toArray();
        return choices[random.m_188503_(choices.length)];
    }

    /**
     * Random whole-minute gap in ticks; with 15 and 20 this is 1200 × (15 + 0..5), so 18000 to
     * 24000. A max below min is raised to min so the random bound stays positive.
     */
    private static long ambientSilence(ServerLevel level) {
        int min = PuppetConfig.AMBIENT_MIN.get();
        int max = Math.max(min, PuppetConfig.AMBIENT_MAX.get());
        return 20L * 60 * (min + level.f_46441_.m_188503_(max - min + 1));
    }

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        // Runs only in the END phase, only in the Overworld, and only once every 100 ticks.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(Level.f_46428_) || level.m_46467_() % 100 != 0) return;
        // Eligible players are alive and not in creative or spectator mode; with none, no timer
        // moves.
        List<ServerPlayer> players = level.m_6907_().stream()
            .filter(p -> p.m_6084_() && !p.m_7500_() && !p.m_5833_()).toList();
        if (players.isEmpty()) return;
        long now = level.m_46467_();
        WorldHorrorData data = WorldHorrorData.get(level);
        // Zero means this world was never scheduled, so all three timers are set from now and
        // saved.
        if (data.nextAmbient == 0) {
            data.nextAmbient = now + ambientSilence(level);
            data.nextChat = now + 20L * 60 * PuppetConfig.CHAT_MINUTES.get();
            data.nextSign = now + 20L * 60 * PuppetConfig.SIGN_MINUTES.get();
            data.m_77762_();
        }
        // One random eligible player is the target for every action in this pass.
        ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
        if (now >= data.nextAmbient) {
            // Ambient clips hold off while any living puppet with a target is within 128 blocks of
            // any player. nextAmbient is left unchanged, so the clip retries every 100 ticks until
            // no such puppet remains.
            boolean chasing = players.stream().anyMatch(player ->
                !level.m_6443_(PuppetEntity.class, player.m_20191_().m_82400_(128.0),
                    p -> p.m_6084_() && p.m_5448_() != null).isEmpty());
            if (!chasing) {
                int clip = nextAmbient(level.f_46441_, data.lastAmbient);
                // The sound comes from a random point 10 blocks away horizontally, slightly above
                // the target's feet.
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                double x = target.m_20185_() + Math.cos(angle) * 10.0;
                double z = target.m_20189_() + Math.sin(angle) * 10.0;
                level.m_6263_(null, x, target.m_20186_() + 0.7, z,
                    HauntedPuppet.AUDIO.get(clip).get(), SoundSource.HOSTILE, 0.85f, 1.0f);
                data.lastAmbient = clip;
                data.nextAmbient = now + DURATIONS[clip] + ambientSilence(level);
                data.m_77762_();
            }
        }
        if (PuppetConfig.CHAT.get() && now >= data.nextChat) {
            target.m_213846_(Component.m_237113_(CHAT[level.f_46441_.m_188503_(CHAT.length)])
                .m_130940_(ChatFormatting.DARK_RED));
            data.nextChat = now + 20L * 60 * PuppetConfig.CHAT_MINUTES.get();
            data.m_77762_();
        }
        // Placement stops once signsPlaced reaches the number of texts; a failed placement retries
        // after 1200 ticks instead of the full interval.
        if (PuppetConfig.SIGNS.get() && now >= data.nextSign && data.signsPlaced < SIGNS.length) {
            if (placeSign(level, target, data.signsPlaced)) {
                data.signsPlaced++;
                data.nextSign = now + 20L * 60 * PuppetConfig.SIGN_MINUTES.get();
            } else data.nextSign = now + 1200;
            data.m_77762_();
        }
        if (!PuppetConfig.NATURAL.get()) return;
        Session session = session(level);
        if (now < session.nextSpawn) return;
        // Drops ids whose entity is no longer found in this level or is dead before comparing
        // against the cap.
        session.active.removeIf(id -> {
            Entity entity = level.m_8791_(id);
            return entity == null || !entity.m_6084_();
        });
        // At the cap, the next check comes one minute later.
        if (session.active.size() >= PuppetConfig.MAX_ACTIVE.get()) {
            session.nextSpawn = now + 1200;
            return;
        }
        boolean spawned = false;
        // A hunter spawns at 50 blocks and a dweller at 40; the same mode is passed to the puppet.
        int mode = level.f_46441_.m_188499_() ? PuppetEntity.HUNTER : PuppetEntity.DWELLER;
        // Tries up to 16 random angles, each at 9 heights from 4 below to 4 above the target's
        // block, and stops at the first fit.
        for (int attempt = 0; attempt < 16 && !spawned; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            for (int dy = -4; dy <= 4 && !spawned; dy++) {
                double y = Math.floor(target.m_20186_()) + dy;
                Vec3 location = blocksAway(target.m_20182_(), angle, y, mode == PuppetEntity.HUNTER ? 50.0 : 40.0);
                BlockPos pos = BlockPos.m_274446_(location);
                // The spot must be loaded and inside the world border, stand on a block with a
                // sturdy top face, and hold no fluid.
                if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) continue;
                if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)
                    || !level.m_6425_(pos).m_76178_()) continue;
                PuppetEntity mob = HauntedPuppet.PUPPET.get().m_20615_(level);
                // If the entity can't be created, the method returns without rescheduling, so the
                // next 100-tick pass tries again.
                if (mob == null) return;
                mob.m_7678_(location.f_82479_, location.f_82480_, location.f_82481_, 0.0F, 0.0F);
                // Only a collision-free box at the chosen point is accepted; otherwise the search
                // continues.
                if (level.m_45756_(mob, mob.m_20191_())) {
                    mob.encounterMode(mode);
                    mob.naturalTarget(target);
                    level.m_7967_(mob);
                    session.active.add(mob.m_20148_());
                    spawned = true;
                }
            }
        }
        // After a spawn, the next try is a random whole-minute delay; e.g. 12 to 25 minutes gives
        // 14400 to 30000 ticks. After a failure it is 1200 ticks.
        int min = PuppetConfig.SPAWN_MIN.get();
        int max = Math.max(min, PuppetConfig.SPAWN_MAX.get());
        session.nextSpawn = now + (spawned ? 20L * 60 * (min + level.f_46441_.m_188503_(max - min + 1)) : 1200);
    }

    public static Vec3 fortyBlocksAway(Vec3 player, double angle, double y) {
        return blocksAway(player, angle, y, 40.0);
    }

    // Shrinks the horizontal radius so the point stays `distance` away in 3D at the given height.
    public static Vec3 blocksAway(Vec3 player, double angle, double y, double distance) {
        double dy = y - player.f_82480_;
        // Example: distance 40 and dy 4 give radius √1584 ≈ 39.8. If |dy| exceeds distance, the
        // radius is 0 and the point sits straight above or below.
        double radius = Math.sqrt(Math.max(0.0, distance * distance - dy * dy));
        return new Vec3(player.f_82479_ + Math.cos(angle) * radius, y, player.f_82481_ + Math.sin(angle) * radius);
    }

    /**
     * Finds a standing spot 50 blocks from the player. It starts on the bearing from player to mob
     * and turns π/16 per attempt, so 32 attempts sweep a full circle, each at 9 heights. It
     * returns null when none fits.
     */
    public static Vec3 hunterSpawnPosition(ServerLevel level, Player player,
            PuppetEntity mob) {
        double first = Math.atan2(mob.m_20189_() - player.m_20189_(), mob.m_20185_() - player.m_20185_());
        for (int attempt = 0; attempt < 32; attempt++) {
            for (int dy = -4; dy <= 4; dy++) {
                Vec3 location = blocksAway(player.m_20182_(), first + attempt * Math.PI / 16,
                    Math.floor(player.m_20186_()) + dy, 50.0);
                BlockPos pos = BlockPos.m_274446_(location);
                if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) continue;
                if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)
                    || !level.m_6425_(pos).m_76178_()) continue;
                // Tests the standing-pose box moved to the candidate, not the mob's current box.
                if (level.m_45756_(mob, mob.m_6972_(Pose.STANDING).m_20393_(location)))
                    return location;
            }
        }
        return null;
    }

    /**
     * Writes sign text row number on empty ground 8 to 18 blocks from the player, trying 16 random
     * angles at 7 heights each. It returns false for an out-of-range number or when no spot works.
     */
    public static boolean placeSign(ServerLevel level, ServerPlayer player, int number) {
        if (number < 0 || number >= SIGNS.length) return false;
        for (int attempt = 0; attempt < 16; attempt++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            int radius = 8 + level.f_46441_.m_188503_(11);
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * radius);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * radius);
            for (int dy = -3; dy <= 3; dy++) {
                BlockPos pos = new BlockPos(x, (int) Math.floor(player.m_20186_()) + dy, z);
                if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) continue;
                // Unlike a spawn spot, the sign spot itself must be air and free of fluid.
                if (!level.m_8055_(pos).m_60795_() || !level.m_6425_(pos).m_76178_()) continue;
                if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) continue;
                // The rotation is one of 16 standing facings, picked at random; flag 3 updates
                // neighbours and clients.
                level.m_7731_(pos, Blocks.f_50095_.m_49966_()
                    .m_61124_(StandingSignBlock.f_56987_, level.f_46441_.m_188503_(16)), 3);
                // If no sign block entity is present, the search continues.
                if (level.m_7702_(pos) instanceof SignBlockEntity sign) {
                    SignText text = new SignText().m_276901_(DyeColor.RED);
                    for (int line = 0; line < 4; line++) {
                        text = text.m_276913_(line, Component.m_237113_(SIGNS[number][line]));
                    }
                    // Writes the same red text to both sides, then marks the block entity changed
                    // so it is saved.
                    sign.m_276956_(text, true);
                    sign.m_276956_(text, false);
                    sign.m_6596_();
                    return true;
                }
            }
        }
        return false;
    }
}
