// Stand-in for Minecraft's title text packet.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public class ClientboundSetTitleTextPacket {
    public final Component text;

    public ClientboundSetTitleTextPacket(Component text) { this.text = text; }
}
