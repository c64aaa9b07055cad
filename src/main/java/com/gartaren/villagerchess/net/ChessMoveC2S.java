/*
 * Defines the client-to-server move payload: a game id, the origin and target squares and a
 * promotion code, each written as a variable-length integer.
 */
package com.gartaren.villagerchess.net;

import com.gartaren.villagerchess.VillagerChess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Client -> server: move the piece on square {@code from} to square {@code to}. */
public record ChessMoveC2S(int gameId, int from, int to, int promotion) implements CustomPacketPayload {
    public static final Type<ChessMoveC2S> TYPE = new Type<>(VillagerChess.id("move"));
    /**
     * Fields are written and read in the order listed, so swapping a pair here changes the wire
     * format for both sides; a VarInt below 128 takes one byte, while a negative one takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChessMoveC2S> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChessMoveC2S::gameId,
            ByteBufCodecs.VAR_INT, ChessMoveC2S::from,
            ByteBufCodecs.VAR_INT, ChessMoveC2S::to,
            ByteBufCodecs.VAR_INT, ChessMoveC2S::promotion,
            ChessMoveC2S::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
