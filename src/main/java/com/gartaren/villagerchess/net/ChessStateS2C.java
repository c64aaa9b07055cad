/*
 * Defines the server-to-client update carrying a game's current position string, the squares of
 * the last move, an outcome id and whose turn it is; outcome() turns the raw id back into a
 * ChessOutcome.
 */
package com.gartaren.villagerchess.net;

import com.gartaren.villagerchess.VillagerChess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client: an authoritative game-state update. */
public record ChessStateS2C(int gameId, String fen, int lastFrom, int lastTo,
                            int outcomeId, boolean playerToMove) implements CustomPacketPayload {
    public static final Type<ChessStateS2C> TYPE = new Type<>(VillagerChess.id("state"));
    /**
     * The six components are encoded in record order, with playerToMove as a single boolean byte;
     * the outcome travels as its plain integer id, not as the enum.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChessStateS2C> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChessStateS2C::gameId,
            ByteBufCodecs.STRING_UTF8, ChessStateS2C::fen,
            ByteBufCodecs.VAR_INT, ChessStateS2C::lastFrom,
            ByteBufCodecs.VAR_INT, ChessStateS2C::lastTo,
            ByteBufCodecs.VAR_INT, ChessStateS2C::outcomeId,
            ByteBufCodecs.BOOL, ChessStateS2C::playerToMove,
            ChessStateS2C::new);

    /**
     * Delegates to ChessOutcome.byId, so an id outside the enum's range, such as -1 or 99, reads
     * as ABANDONED instead of throwing.
     */
    public ChessOutcome outcome() {
        return ChessOutcome.byId(outcomeId);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
