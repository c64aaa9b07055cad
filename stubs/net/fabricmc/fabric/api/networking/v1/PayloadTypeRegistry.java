// Stand-in for Fabric API's PayloadTypeRegistry: one registry per direction of the loopback between the
// one client and the integrated server. It keeps each payload type's codec and its receiver, and
// carries a payload across as bytes: encoded with its codec, decoded on the other side.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super RegistryFriendlyByteBuf, ?>> codecs =
            new HashMap<>();
    private final Map<CustomPacketPayload.Type<?>, BiConsumer<CustomPacketPayload, ServerPlayer>> receivers =
            new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
                                                         StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        codecs.put(type, codec);
    }

    /**
     * Sets the receiver of a type registered for this direction; it is handed the payload and the
     * player at the server's end of the connection.
     *
     * @return false when the type already has a receiver, which is kept
     * @throws IllegalArgumentException for a type not registered for this direction
     */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> boolean receiver(CustomPacketPayload.Type<T> type,
                                                            BiConsumer<T, ServerPlayer> receiver) {
        if (!codecs.containsKey(type)) {
            throw new IllegalArgumentException("payload type " + type.id() + " is not registered for this direction");
        }
        return receivers.putIfAbsent(type, (BiConsumer<CustomPacketPayload, ServerPlayer>) receiver) == null;
    }

    /** Encodes the payload into bytes, decodes it as the other side and hands that to its receiver. */
    @SuppressWarnings("unchecked")
    public void transfer(CustomPacketPayload payload, ServerPlayer player) {
        StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("payload type " + payload.type().id() + " is not registered");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        CustomPacketPayload received = codec.decode(buf);
        BiConsumer<CustomPacketPayload, ServerPlayer> receiver = receivers.get(payload.type());
        if (receiver != null) {
            receiver.accept(received, player);
        }
    }
}
