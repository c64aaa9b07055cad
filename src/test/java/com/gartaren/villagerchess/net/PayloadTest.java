/*
 * Checks that every play payload encodes and decodes back to an equal record through its
 * StreamCodec. It also checks that an out-of-range outcome id reads as ABANDONED.
 */
package com.gartaren.villagerchess.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PayloadTest {

    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buf, payload);
        T decoded = codec.decode(buf);
        // Each decode must consume exactly the bytes its encode wrote; a field written but not
        // read fails this check.
        assertEquals(0, buf.readableBytes());
        return decoded;
    }

    @Test
    void eachPayloadComesBackEqualThroughItsCodec() {
        assertEquals(new ChessChallengeC2S(), roundTrip(ChessChallengeC2S.CODEC, new ChessChallengeC2S()));
        ChessMoveC2S move = new ChessMoveC2S(300, 12, 28, 5);
        assertEquals(move, roundTrip(ChessMoveC2S.CODEC, move));
        ChessResignC2S resign = new ChessResignC2S(Integer.MAX_VALUE);
        assertEquals(resign, roundTrip(ChessResignC2S.CODEC, resign));
        // The accented name checks that non-ASCII text survives the string encoding.
        ChessOpenS2C open = new ChessOpenS2C(2, "Élise the Librarian", 5,
                "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", 77);
        assertEquals(open, roundTrip(ChessOpenS2C.CODEC, open));
        // Negative squares, the DRAW_REPETITION id 8 and the true flag must all come back
        // unchanged.
        ChessStateS2C state = new ChessStateS2C(3, "8/8/8/8/8/8/8/K6k b - - 0 1", -1, -1, 8, true);
        assertEquals(state, roundTrip(ChessStateS2C.CODEC, state));
    }

    @Test
    void anUnknownOutcomeIdReadsAsAbandoned() {
        assertEquals(ChessOutcome.ABANDONED, ChessOutcome.byId(-1));
        // Ids below zero, or equal to the number of outcomes, fall outside the enum and map to
        // ABANDONED.
        assertEquals(ChessOutcome.ABANDONED, ChessOutcome.byId(ChessOutcome.values().length));
        // outcome() turns the raw id 5 into the constant with ordinal 5.
        assertEquals(ChessOutcome.DRAW_REPETITION, new ChessStateS2C(1, "", 0, 0, 5, false).outcome());
    }
}
