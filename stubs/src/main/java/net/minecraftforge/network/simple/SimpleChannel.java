// Stand-in for Forge's simple channel: one process, so a sent message is decoded and handled at once.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Integer> indices = new HashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    /**
     * The direction is ignored here; Forge rejects messages that arrive on the wrong side.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        byIndex.put(index, new Message<>(encoder, decoder, handler));
        indices.put(type, index);
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Only the local client player receives anything here; messages for any other player are
        // dropped, where Forge would send them.
        if (target.player() != Minecraft.m_91087_().f_91074_) return;
        int index = indices.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(index);
        ((Message<M>) byIndex.get(index)).encoder.accept(message, buf);
        receive(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf) {
        Message<M> message = (Message<M>) byIndex.get((int) buf.readUnsignedByte());
        NetworkEvent.Context context = new NetworkEvent.Context();
        message.handler.accept(message.decoder.apply(buf), () -> context);
    }
}
