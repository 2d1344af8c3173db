// Stand-in for Minecraft's title timing packet.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitlesAnimationPacket {
    public final int in, stay, out;

    public ClientboundSetTitlesAnimationPacket(int in, int stay, int out) { this.in = in; this.stay = stay; this.out = out; }
}
