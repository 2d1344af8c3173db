package com.jacob.hauntedpuppet.client;

import com.jacob.hauntedpuppet.EncounterNetwork;
import com.jacob.hauntedpuppet.HauntedPuppet;
import com.jacob.hauntedpuppet.PuppetEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hauntedpuppet", value = Dist.CLIENT)
public final class ClientEncounter {
    /**
     * Tracks by entity id; a newer notice for the same id replaces the older one and resets its
     * refresh tick.
     */
    private static final Map<Integer, Track> ACTIVE = new HashMap<>();
    private static int ticks;
    private static int musicOwner = -1;
    private static AbstractSoundInstance music;
    /**
     * Last level seen; a different level means every tracked encounter and the music belong to the
     * old one and are dropped.
     */
    private static Object world;

    /**
     * Latest notice for one entity, stamped with the client tick it arrived on so stale ones can
     * expire.
     */
    private static class Track {
        EncounterNetwork.Notice packet;
        int updated;

        Track(EncounterNetwork.Notice notice) {
            packet = notice;
            updated = ticks;
        }
    }

    /**
     * Non-repeating, unattenuated chase music; a hunter picks audio slot 5 and any other mode
     * slot 3.
     */
    private static class ChaseSound extends AbstractSoundInstance {
        ChaseSound(int mode) {
            super(HauntedPuppet.AUDIO.get(mode == PuppetEntity.HUNTER ? 5 : 3).get(), SoundSource.RECORDS, RandomSource.m_216327_());
            f_119573_ = 0.75F;
            f_119574_ = 1F;
            f_119578_ = false;
            f_119582_ = true;
            f_119580_ = SoundInstance.Attenuation.NONE;
        }
    }

    /**
     * Records a notice, resetting state first if the player changed level; needs both a level and
     * a player, otherwise the notice is ignored.
     */
    public static void accept(EncounterNetwork.Notice notice) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        if (world != mc.f_91073_) {
            clear();
            world = mc.f_91073_;
        }
        if (notice.operation() == EncounterNetwork.STOP) {
            ACTIVE.remove(notice.entity());
            if (musicOwner == notice.entity()) stopMusic();
            return;
        }

        // Music restarts on START or the first notice for an entity, but only if nothing is playing
        // or the new notice is a hunter's, so a hunter takes over existing music and other modes
        // never interrupt it.
        boolean fresh = ACTIVE.get(notice.entity()) == null;
        ACTIVE.put(notice.entity(), new Track(notice));
        if ((notice.operation() == EncounterNetwork.START || fresh)
                && (music == null || notice.mode() == PuppetEntity.HUNTER)) {
            stopMusic();
            music = new ChaseSound(notice.mode());
            musicOwner = notice.entity();
            mc.m_91106_().m_120367_(music);
        }
    }

    /**
     * Safe to call with nothing playing; always clears the owner so no entity is wrongly matched
     * later.
     */
    private static void stopMusic() {
        if (music != null) Minecraft.m_91087_().m_91106_().m_120399_(music);
        music = null;
        musicOwner = -1;
    }

    private static void clear() {
        stopMusic();
        ACTIVE.clear();
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        Minecraft mc = Minecraft.m_91087_();
        // A level change, no player or a dead player ends every encounter at once.
        if (mc.f_91073_ != world || mc.f_91074_ == null || !mc.f_91074_.m_6084_()) {
            clear();
            world = mc.f_91073_;
            return;
        }

        // drop encounters that have not been refreshed for 60 ticks
        ACTIVE.entrySet().removeIf(entry -> {
            // An entry refreshed at tick 100 survives through tick 160 and is dropped at 161;
            // music stops only if that entity owned it.
            if (ticks - entry.getValue().updated <= 60) return false;
            if (musicOwner == entry.getKey()) stopMusic();
            return true;
        });
    }

    /**
     * Rounds up the distance to the nearest hunter encounter, or returns -1 when there is none or
     * no player/level; falls back to the packet position when the entity is not loaded.
     */
    public static int distance(float partial) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return -1;
        double closest = Double.POSITIVE_INFINITY;
        for (Track track : ACTIVE.values()) {
            EncounterNetwork.Notice p = track.packet;
            if (p.mode() != PuppetEntity.HUNTER) continue;
            Entity entity = mc.f_91073_.m_6815_(p.entity());
            Vec3 location = entity == null ? new Vec3(p.x(), p.y(), p.z()) : entity.m_20318_(partial);
            closest = Math.min(closest, location.m_82554_(mc.f_91074_.m_20318_(partial)));
        }
        // The small epsilon keeps an exact 5.0 from rounding up to 6 through floating error.
        return Double.isFinite(closest) ? (int) Math.ceil(closest - 1.0E-6) : -1;
    }
}
