/*
 * Outcome of a position as returned by Board.status; every value except ONGOING ends the game.
 */
package com.gartaren.villagerchess.chess;

public enum GameStatus {
    ONGOING,
    CHECKMATE,
    STALEMATE,
    DRAW_FIFTY_MOVE,
    DRAW_REPETITION,
    DRAW_INSUFFICIENT_MATERIAL;

    public boolean isOver() {
        return this != ONGOING;
    }
}
