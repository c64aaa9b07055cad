// Stand-in for Fabric API's ServerPlayNetworking: the server's end of the loopback to the one client.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** @throws IllegalArgumentException for a type not registered as serverbound */
    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
                                                                                 PlayPayloadHandler<T> handler) {
        return PayloadTypeRegistry.serverboundPlay().receiver(type,
                (payload, player) -> handler.receive(payload, new Context(player)));
    }

    /** Sends to the client, which gets it only while this player is the one connected. */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ServerGamePacketListenerImpl connection = Minecraft.getInstance().connection;
        if (connection != null && connection.getPlayer() == player) {
            PayloadTypeRegistry.clientboundPlay().transfer(payload, player);
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** @param player the player who sent the payload */
    public record Context(ServerPlayer player) {
    }
}
