// Stand-in for Fabric API's ClientPlayNetworking: the client's end of the loopback to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** @throws IllegalArgumentException for a type not registered as clientbound */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.clientboundPlay().receiver(type,
                (payload, player) -> handler.receive(payload, new Context()));
    }

    /** Sends to the integrated server; dropped while the client is not connected. */
    public static void send(CustomPacketPayload payload) {
        ServerGamePacketListenerImpl connection = Minecraft.getInstance().connection;
        if (connection != null) {
            PayloadTypeRegistry.serverboundPlay().transfer(payload, connection.getPlayer());
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** What a client receiver is handed beside its payload; the mod reads nothing from it. */
    public record Context() {
    }
}
