/*
 * Encodes and decodes moves as single ints, so moves can be stored and passed as plain primitives.
 */
package com.gartaren.villagerchess.chess;

/**
 * A move as a packed int: bits 0-5 from64, 6-11 to64, 12-14 promotion
 * (Board.KNIGHT..QUEEN), 15-17 kind.
 */
public final class Move {
    /**
     * Equals pack(0, 0, 0, 0), an a1-to-a1 move, so it cannot clash with a real move.
     */
    public static final int NONE = 0;

    public static final int KIND_NORMAL = 0;
    public static final int KIND_DOUBLE_PUSH = 1;
    public static final int KIND_CASTLE_KING = 2;
    public static final int KIND_CASTLE_QUEEN = 3;
    public static final int KIND_EN_PASSANT = 4;

    private Move() {}

    public static int pack(int from64, int to64, int promotion, int kind) {
        // Example: e2-e4 as a double push packs as 12 | 28 << 6 | 1 << 15 = 34572.
        return from64 | (to64 << 6) | (promotion << 12) | (kind << 15);
    }

    public static int from64(int move) {
        return move & 63;
    }

    public static int to64(int move) {
        return (move >> 6) & 63;
    }

    public static int promotion(int move) {
        return (move >> 12) & 7;
    }

    public static int kind(int move) {
        return (move >> 15) & 7;
    }
}
