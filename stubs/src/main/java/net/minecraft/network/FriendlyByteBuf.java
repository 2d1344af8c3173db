// Stand-in for Minecraft's FriendlyByteBuf, over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }
    public FriendlyByteBuf writeByte(int value) { buf.writeByte(value); return this; }
    public short readUnsignedByte() { return buf.readUnsignedByte(); }
    public FriendlyByteBuf writeDouble(double value) { buf.writeDouble(value); return this; }
    public double readDouble() { return buf.readDouble(); }
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) { buf.writeByte(value & 0x7F | 0x80); value >>>= 7; }
        buf.writeByte(value);
        return this;
    }
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }
}
