package com.gartaren.villagerchess.net;

/**
 * The result of a chess game as seen from the player's perspective.
 */
public enum ChessOutcome {
    ONGOING,
    PLAYER_WON,
    VILLAGER_WON,
    DRAW_STALEMATE,
    DRAW_FIFTY_MOVE,
    DRAW_REPETITION,
    DRAW_INSUFFICIENT_MATERIAL,
    PLAYER_RESIGNED,
    ABANDONED;

    private static final ChessOutcome[] VALUES = values();

    public static ChessOutcome byId(int id) {
        // Out-of-range ids decode as ABANDONED instead of throwing. Ids are ordinals, so
        // reordering constants changes their wire meaning.
        return id >= 0 && id < VALUES.length ? VALUES[id] : ABANDONED;
    }

    public boolean isOver() {
        return this != ONGOING;
    }
}
