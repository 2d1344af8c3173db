// Stand-in for Minecraft's ServerPlayer: the one player, whose connection shows titles and chat.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import host.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public static final EntityType<ServerPlayer> TYPE = new EntityType<>(null, null, EntityDimensions.m_20395_(0.6F, 1.8F), 32, 2, "minecraft:player");
    static { TYPE.attributes = new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20).m_22268_(Attributes.f_22279_, 0.1).m_22265_(); }
    public class Connection {
        public final List<Object> sent = new ArrayList<>();
        /**
         * Stores packets and prints titles; nothing is sent over a network.
         */
        public void m_9829_(Object packet) { sent.add(packet); if (packet instanceof ClientboundSetTitleTextPacket title) Launcher.say("title: " + title.text.getString()); }
    }
    public final Connection f_8906_ = new Connection();

    public ServerPlayer(Level level) { super(TYPE, level); }
    /**
     * Prints the message and its color rather than sending them to a client.
     */
    public void m_213846_(Component message) { Launcher.say("chat: " + message.getString() + (message.color == null ? "" : " [" + message.color + "]")); }
    @Override public String toString() { return "player"; }
}
