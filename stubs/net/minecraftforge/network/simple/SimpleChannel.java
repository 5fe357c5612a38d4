// Stand-in for Forge 1.19.2's net.minecraftforge.network.simple.SimpleChannel (only what the woven mod uses).
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/** A channel of indexed messages, each with an encoder, a decoder and a handler. */
public class SimpleChannel {
    private final ResourceLocation name;
    private final String protocolVersion;
    private final List<MessageBuilder<?>> messages = new ArrayList<>();

    /** Made by NetworkRegistry.ChannelBuilder.simpleChannel(). */
    public SimpleChannel(ResourceLocation name, String protocolVersion) {
        this.name = name;
        this.protocolVersion = protocolVersion;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /**
     * Sends a message from the client to the server: encodes it, decodes the bytes and hands the
     * result to the handler, with the client player's server player as the sender.
     */
    public <MSG> void sendToServer(MSG message) {
        MessageBuilder<MSG> registration = find(message);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        registration.encoder.accept(message, buf);
        MSG received = registration.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender());
        context.enqueueWork(() -> registration.consumer.accept(received, () -> context));
        context.setPacketHandled(true);
    }

    @SuppressWarnings("unchecked")
    private <MSG> MessageBuilder<MSG> find(MSG message) {
        for (MessageBuilder<?> registration : messages) {
            if (registration.type == message.getClass()) {
                return (MessageBuilder<MSG>) registration;
            }
        }
        throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
    }

    private static ServerPlayer sender() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.m_91092_() == null) {
            return null;
        }
        return mc.m_91092_().getPlayer(mc.f_91074_.m_20148_());
    }

    /** Host: the channel id. */
    public ResourceLocation getName() {
        return name;
    }

    /** Host: the protocol version the channel was built with. */
    public String getProtocolVersion() {
        return protocolVersion;
    }

    /** Host: the messages added so far, in order. */
    public List<MessageBuilder<?>> getMessages() {
        return messages;
    }

    /** Declares one message; add() puts it on the channel. */
    public static class MessageBuilder<MSG> {
        private final SimpleChannel channel;
        public final Class<MSG> type;
        public final int id;
        public final NetworkDirection direction;
        private BiConsumer<MSG, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, MSG> decoder;
        private BiConsumer<MSG, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<MSG> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<MSG> encoder(BiConsumer<MSG, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<MSG> decoder(Function<FriendlyByteBuf, MSG> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler, run on the main thread; the message then counts as handled. */
        public MessageBuilder<MSG> consumerMainThread(BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            return this;
        }

        public void add() {
            channel.messages.add(this);
        }
    }
}
