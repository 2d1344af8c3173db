/*
 * Defines a one-way server-to-client channel that tells a player's client about a puppet
 * encounter. send packs an operation code, the puppet's network id, its encounter mode, its
 * position and a remaining count into a Notice. The client decodes it and hands it to
 * ClientEncounter on its main thread. init is called from the mod constructor, before any send.
 */
package com.jacob.hauntedpuppet;

import com.jacob.hauntedpuppet.client.ClientEncounter;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class EncounterNetwork {
    /**
     * Operation codes carried in Notice.operation; they must fit in one byte.
     */
    public static final int START = 0, UPDATE = 1, STOP = 2;
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(HauntedPuppet.ID, "encounters"),
        () -> "2", version -> "2".equals(version), version -> "2".equals(version));

    /**
     * operation and mode are sent as single bytes and read back unsigned, so only 0 to 255
     * survive; entity and remaining use variable-length ints.
     */
    public record Notice(int operation, int entity, int mode, double x, double y, double z, int remaining) {
        static void encode(Notice notice, FriendlyByteBuf buf) {
            buf.writeByte(notice.operation);
            buf.m_130130_(notice.entity);
            buf.writeByte(notice.mode);
            buf.writeDouble(notice.x);
            buf.writeDouble(notice.y);
            buf.writeDouble(notice.z);
            buf.m_130130_(notice.remaining);
        }

        /**
         * Fields must be read in the same order encode writes them.
         */
        static Notice decode(FriendlyByteBuf buf) {
            return new Notice(buf.readUnsignedByte(), buf.m_130242_(), buf.readUnsignedByte(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_());
        }

        static void handle(Notice notice, Supplier<NetworkEvent.Context> context) {
            // Moves the work off the network thread; on a dedicated server the client call never
            // runs.
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> ClientEncounter.accept(notice)));
            context.get().setPacketHandled(true);
        }
    }

    public static void init() {
        // Id 0 is the channel's only message, and it travels only toward clients.
        CHANNEL.registerMessage(0, Notice.class, Notice::encode, Notice::decode, Notice::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void send(ServerPlayer player, PuppetEntity mob, int operation, int remaining) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new Notice(operation, mob.m_19879_(), mob.encounterMode(),
                mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), remaining));
    }
}
