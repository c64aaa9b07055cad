/*
 * Defines the client-to-server resignation payload, which carries only the id of the game being
 * resigned.
 */
package com.gartaren.villagerchess.net;

import com.gartaren.villagerchess.VillagerChess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> server: the player resigns. */
public record ChessResignC2S(int gameId) implements CustomPacketPayload {
    public static final Type<ChessResignC2S> TYPE = new Type<>(VillagerChess.id("resign"));
    /**
     * A one-field composite: the game id travels as a VarInt and goes straight to the constructor
     * on decode, so an id such as 5 takes a single byte.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChessResignC2S> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChessResignC2S::gameId,
            ChessResignC2S::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
