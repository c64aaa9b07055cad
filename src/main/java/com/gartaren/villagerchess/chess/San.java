/*
 * Builds algebraic notation for one legal move. Castling kinds map to fixed strings; other moves
 * are assembled by describe from the piece letter, any disambiguation, the capture mark, the
 * target square and a promotion letter. Then suffix appends a check or mate mark. Both
 * disambiguation and suffix call board.legalMoves afresh for every notation built. suffix also
 * plays the move on the caller's board and takes it back.
 */
package com.gartaren.villagerchess.chess;

/**
 * Standard algebraic notation with minimal disambiguation ({@code Nf3},
 * {@code exd5}, {@code e8=Q}, {@code O-O}) and check/mate suffixes. The legal
 * move list is not cached.
 */
public final class San {

    /**
     * Indexed directly by the absolute piece code read from the board.
     */
    private static final String PIECE_LETTERS = " PNBRQK";

    private San() {
    }

    /** Algebraic notation for {@code move}, which must be legal in {@code board}. */
    public static String of(Board board, int move) {
        int kind = Move.kind(move);
        String base;
        if (kind == Move.KIND_CASTLE_KING) {
            base = "O-O";
        } else if (kind == Move.KIND_CASTLE_QUEEN) {
            base = "O-O-O";
        } else {
            base = describe(board, move);
        }
        return base + suffix(board, move);
    }

    private static String describe(Board board, int move) {
        int from = Move.from64(move);
        int to = Move.to64(move);
        // Read before suffix makes the move, so the mover's piece is still on the from square.
        int type = Math.abs(board.pieceAt(from));
        boolean capture = board.isCapture(move);
        StringBuilder san = new StringBuilder();
        if (type == Board.PAWN) {
            if (capture) {
                // Only pawn captures name the origin file (a pawn from e4 taking on d5 gives
                // "exd5"); quiet pawn moves start with the target square.
                san.append((char) ('a' + Sq.file(from))).append('x');
            }
        } else {
            san.append(PIECE_LETTERS.charAt(type));
            san.append(disambiguation(board, move, type));
            if (capture) {
                san.append('x');
            }
        }
        san.append(Sq.name(to));
        if (Move.promotion(move) != 0) {
            san.append('=').append(PIECE_LETTERS.charAt(Move.promotion(move)));
        }
        return san.toString();
    }

    /**
     * Looks for other legal moves of the same piece type to the same target. It prefers the file
     * letter if no rival shares the file, then the rank digit if none shares the rank, else the
     * full square. Example: knights on b1 and f1 both reaching d2 are on different files, giving
     * "Nbd2"; rooks on a1 and a5 both reaching a3 share the file, giving "R1a3".
     */
    private static String disambiguation(Board board, int move, int type) {
        int from = Move.from64(move);
        int to = Move.to64(move);
        boolean ambiguous = false;
        boolean sameFile = false;
        boolean sameRank = false;
        for (int other : board.legalMoves()) {
            int otherFrom = Move.from64(other);
            // Skipping moves from the same square also skips this move's own promotion variants.
            if (otherFrom == from || Move.to64(other) != to) {
                continue;
            }
            if (Math.abs(board.pieceAt(otherFrom)) != type) {
                continue;
            }
            ambiguous = true;
            if (Sq.file(otherFrom) == Sq.file(from)) {
                sameFile = true;
            }
            if (Sq.rank(otherFrom) == Sq.rank(from)) {
                sameRank = true;
            }
        }
        if (!ambiguous) {
            return "";
        }
        if (!sameFile) {
            return String.valueOf((char) ('a' + Sq.file(from)));
        }
        if (!sameRank) {
            return String.valueOf((char) ('1' + Sq.rank(from)));
        }
        return Sq.name(from);
    }

    private static String suffix(Board board, int move) {
        // Check and mate are properties of the position after the move: in check with no legal
        // reply is mate.
        board.makeMove(move);
        String suffix = "";
        if (board.inCheck()) {
            suffix = board.legalMoves().length == 0 ? "#" : "+";
        }
        board.unmakeMove(move);
        return suffix;
    }
}
