// Stand-in for Forge 1.20.1 net.minecraftforge.network.simple.SimpleChannel: encodes messages to bytes with their id and hands the decoded copy to the other side's handler.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.host.Host;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                  Function<FriendlyByteBuf, M> decoder,
                                  BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byType = new HashMap<>();
    private final List<Object> receivedByServer = new ArrayList<>();
    private final List<Object> receivedByClient = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index out of range: " + index);
        }
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index
                    + " already registered on " + name);
        }
        MessageType<M> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, type);
        byType.put(messageType, type);
    }

    /** Client to server: handled on the server with the host's connected player as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer player = Host.connectedPlayer();
        if (player == null) {
            throw new IllegalStateException("No player is connected to the server (Host.connect)");
        }
        // Forge writes the message to the connection, and the server handles it later. Here it is
        // decoded and its handler runs before this call returns, with the connected player as
        // sender.
        deliver(encode(message), player, receivedByServer);
    }

    /** Server to the target's players: a connected player's client handles it (sender null). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] bytes = encode(message);
        for (ServerPlayer player : target.players()) {
            // Any target player other than the host's connected player is skipped without an
            // error. Forge sends to each player's own connection.
            if (player != null && player == Host.connectedPlayer()) {
                deliver(bytes, null, receivedByClient);
            }
        }
    }

    /** Stand-in: the messages the server side received on this channel, in order. */
    public List<Object> receivedByServer() {
        return Collections.unmodifiableList(receivedByServer);
    }

    /** Stand-in: the messages the client side received on this channel, in order. */
    public List<Object> receivedByClient() {
        return Collections.unmodifiableList(receivedByClient);
    }

    /** Stand-in: forgets the received messages. */
    public void clearReceived() {
        receivedByServer.clear();
        receivedByClient.clear();
    }

    /** Writes the message's index (one byte) and the message to the buffer; returns the index. */
    @SuppressWarnings("unchecked")
    public <M> int encodeMessage(M message, FriendlyByteBuf target) {
        checkVersions();
        MessageType<M> type = (MessageType<M>) byType.get(message.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + name);
        }
        target.writeByte(type.index());
        type.encoder().accept(message, target);
        return type.index();
    }

    private byte[] encode(Object message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        encodeMessage(message, buf);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(byte[] bytes, ServerPlayer sender, List<Object> received) {
        FriendlyByteBuf buf = new FriendlyByteBuf(bytes);
        int index = buf.readUnsignedByte();
        MessageType<M> type = (MessageType<M>) byIndex.get(index);
        if (type == null) {
            throw new IllegalStateException("Unknown message index " + index + " on " + name);
        }
        M message = type.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            throw new IllegalStateException("Message " + type.type().getName() + " left " + buf.readableBytes()
                    + " bytes unread on " + name);
        }
        received.add(message);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        type.handler().accept(message, () -> context);
    }

    /**
     * Forge compares these predicates with the other side's version once, at the handshake. This
     * stub tests only its own version, on every encode, and throws from the send call.
     */
    private void checkVersions() {
        String version = protocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its protocol version " + version);
        }
    }
}
