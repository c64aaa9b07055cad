package com.gartaren.villagerchess.chess.engine;

import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.Sq;

/**
 * Static evaluation in centipawns: material plus a small positional term (advanced and central
 * pawns, central knights and bishops, open lines for the long-range pieces), scored from the side
 * to move's view as negamax needs.
 */
final class Evaluator {

    /**
     * Centipawns indexed by piece type, PAWN 1 to KING 6. Index 0 is padding and the king, which
     * is never captured, counts nothing.
     */
    static final int[] MATERIAL = {0, 100, 320, 330, 500, 900, 0};

    /** Queen, rook and bishop moves in 64-square steps: file and rank deltas. */
    private static final int[][] LINES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}, {1, 1}, {1, -1}, {-1, 1}, {-1, -1}};

    private Evaluator() {
    }

    /** Positive is good for the side to move. */
    static int evaluate(Board board) {
        int score = 0;
        for (int sq = 0; sq < 64; sq++) {
            int piece = board.pieceAt(sq);
            if (piece != 0) {
                score += Integer.signum(piece) * (MATERIAL[Math.abs(piece)] + positional(board, piece, sq));
            }
        }
        return score * board.sideToMove();
    }

    private static int positional(Board board, int piece, int sq) {
        int type = Math.abs(piece);
        // 0 on the home rank of the piece's own side, 7 on the far one.
        int advance = piece > 0 ? Sq.rank(sq) : 7 - Sq.rank(sq);
        return switch (type) {
            // Pawns gain by advancing, the d- and e-pawns most, to take the centre.
            case Board.PAWN -> advance * (Sq.file(sq) == 3 || Sq.file(sq) == 4 ? 10 : 4);
            case Board.KNIGHT -> 5 * centrality(sq);
            case Board.BISHOP -> 5 * centrality(sq) + 2 * reach(board, sq, 4, 8);
            case Board.ROOK -> 2 * reach(board, sq, 0, 4);
            case Board.QUEEN -> reach(board, sq, 0, 8);
            default -> 0;
        };
    }

    /** 6 on the four centre squares down to 0 in the corners. */
    private static int centrality(int sq) {
        int file = Sq.file(sq);
        int rank = Sq.rank(sq);
        return 6 - Math.max(3 - file, file - 4) - Math.max(3 - rank, rank - 4);
    }

    /** Empty squares the piece on {@code sq} sees along LINES[first] to LINES[last - 1]. */
    private static int reach(Board board, int sq, int first, int last) {
        int count = 0;
        for (int i = first; i < last; i++) {
            int file = Sq.file(sq) + LINES[i][0];
            int rank = Sq.rank(sq) + LINES[i][1];
            while (file >= 0 && file < 8 && rank >= 0 && rank < 8 && board.pieceAt(rank * 8 + file) == 0) {
                count++;
                file += LINES[i][0];
                rank += LINES[i][1];
            }
        }
        return count;
    }
}
