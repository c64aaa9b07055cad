/*
 * Defines the server-to-client payload that opens a board, naming the game id, the villager's
 * display name and level, the position as a string and the villager's entity id so the client can
 * link the board to that villager.
 */
package com.gartaren.villagerchess.net;

import com.gartaren.villagerchess.VillagerChess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server -> client: open a chess board for the player ↔ villager game. */
public record ChessOpenS2C(int gameId, String villagerName, int villagerLevel,
                           String fen, int villagerEntityId) implements CustomPacketPayload {
    public static final Type<ChessOpenS2C> TYPE = new Type<>(VillagerChess.id("open"));
    /**
     * Components go out in record order, the two strings as length-prefixed UTF-8 and the ints as
     * VarInts; decoding reads the same order and passes the values to the canonical constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChessOpenS2C> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, ChessOpenS2C::gameId,
            ByteBufCodecs.STRING_UTF8, ChessOpenS2C::villagerName,
            ByteBufCodecs.VAR_INT, ChessOpenS2C::villagerLevel,
            ByteBufCodecs.STRING_UTF8, ChessOpenS2C::fen,
            ByteBufCodecs.VAR_INT, ChessOpenS2C::villagerEntityId,
            ChessOpenS2C::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
