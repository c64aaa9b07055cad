package com.gartaren.villagerchess.chess;

import java.util.Arrays;

/**
 * Pseudo-legal move generation via the 0x88 scheme, filtered for full legality
 * in {@link #legal(Board)} by making each move and probing the king with
 * {@link #attacked(Board, int, int)}.
 */
final class MoveGenerator {

    private MoveGenerator() {
    }

    /** All strictly legal moves for the side to move. */
    static int[] legal(Board board) {
        // Fixed capacity: pseudo() writes without bounds checks, so a position with more than 256
        // pseudo-legal moves would throw ArrayIndexOutOfBoundsException.
        int[] buf = new int[256];
        int pseudoCount = pseudo(board, buf);
        // Read before makeMove so the king tested below is the mover's, whatever makeMove does to
        // board.side. Colours are +1 and -1, so -mover is the opponent.
        int mover = board.side;
        int legalCount = 0;

        for (int i = 0; i < pseudoCount; i++) {
            int move = buf[i];
            board.makeMove(move);
            // A pseudo-legal move is kept only if, once played, the mover's own king is not
            // attacked by the opponent.
            if (!attacked(board, board.kingSq(mover), -mover)) {
                // Compacts in place: legalCount never exceeds i, so no unread entry is
                // overwritten.
                buf[legalCount++] = move;
            }
            // Every makeMove is paired with unmakeMove, so the board is back in its original state
            // when this returns.
            board.unmakeMove(move);
        }

        return Arrays.copyOf(buf, legalCount);
    }

    /** Is 0x88 square {@code sq88} attacked by any piece of colour {@code by}? */
    static boolean attacked(Board board, int sq88, int by) {
        // pawns: a by-pawn attacks from south (white) or north (black) diagonals
        int leftPawn = sq88 - 15 * by;
        // A by-pawn attacks upward for white, so it sits one rank below: -15 is down and to the
        // right, -17 down and to the left (mirrored for black). Piece codes are type times colour.
        int rightPawn = sq88 - 17 * by;
        if (valid(leftPawn) && board.squares[leftPawn] == Board.PAWN * by) {
            return true;
        }
        if (valid(rightPawn) && board.squares[rightPawn] == Board.PAWN * by) {
            return true;
        }
        for (int o : KNIGHT_OFFSETS) {
            int sq = sq88 + o;
            if (valid(sq) && board.squares[sq] == Board.KNIGHT * by) {
                return true;
            }
        }
        for (int o : KING_OFFSETS) {
            int sq = sq88 + o;
            if (valid(sq) && board.squares[sq] == Board.KING * by) {
                return true;
            }
        }
        for (int dir : BISHOP_DIRS) {
            int sq = sq88 + dir;
            while (valid(sq)) {
                int piece = board.squares[sq];
                if (piece == 0) {
                    sq += dir;
                    continue;
                }
                // The queen is matched on both diagonals and orthogonals. A ray stops at the
                // first occupied square, whoever owns it.
                if (piece == Board.BISHOP * by || piece == Board.QUEEN * by) {
                    return true;
                }
                break;
            }
        }
        for (int dir : ROOK_DIRS) {
            int sq = sq88 + dir;
            while (valid(sq)) {
                int piece = board.squares[sq];
                if (piece == 0) {
                    sq += dir;
                    continue;
                }
                if (piece == Board.ROOK * by || piece == Board.QUEEN * by) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    private static int pseudo(Board board, int[] buf) {
        int count = 0;
        int side = board.side;
        for (int from = 0; from < 128; from++) {
            // Indices with bit 0x08 or 0x80 set are the off-board half of the 128-entry array.
            if ((from & 0x88) != 0) {
                continue;
            }
            int piece = board.squares[from];
            // signum turns a signed piece code into its colour, so only the mover's pieces are
            // expanded.
            if (piece == 0 || Integer.signum(piece) != side) {
                continue;
            }
            switch (Math.abs(piece)) {
                case Board.PAWN -> count = pawnMoves(board, from, buf, count);
                case Board.KNIGHT -> count = leaperMoves(board, from, KNIGHT_OFFSETS, buf, count);
                case Board.BISHOP -> count = sliderMoves(board, from, BISHOP_DIRS, buf, count);
                case Board.ROOK -> count = sliderMoves(board, from, ROOK_DIRS, buf, count);
                case Board.QUEEN -> {
                    count = sliderMoves(board, from, BISHOP_DIRS, buf, count);
                    count = sliderMoves(board, from, ROOK_DIRS, buf, count);
                }
                case Board.KING -> count = leaperMoves(board, from, KING_OFFSETS, buf, count);
                default -> {
                }
            }
        }
        // Castling is generated after the piece loop. The king's ordinary one-step moves already
        // come from the king's case.
        count = castleMoves(board, buf, count);
        return count;
    }

    private static int pawnMoves(Board board, int from, int[] buf, int count) {
        int side = board.side;
        int push = from + 16 * side;
        // Pawns start on rank index 1 (white) or 6 (black) and promote on 7 or 0.
        int startRank = side == Board.WHITE ? 1 : 6;
        int promoRank = side == Board.WHITE ? 7 : 0;

        if (valid(push) && board.squares[push] == 0) {
            count = addPawnMove(from, push, promoRank, buf, count);
            int doublePush = from + 32 * side;
            // Nested under the single-push test, so a double push needs both squares empty. From
            // the start rank, from + 32 * side is always on the board.
            if (from >> 4 == startRank && board.squares[doublePush] == 0) {
                buf[count++] = Move.pack(Board.to64(from), Board.to64(doublePush), 0, Move.KIND_DOUBLE_PUSH);
            }
        }

        // +15 and +17 step one rank forward and one file to either side; for black both are
        // negated.
        for (int capDir : new int[]{15 * side, 17 * side}) {
            int to = from + capDir;
            if (!valid(to)) {
                continue;
            }
            int target = board.squares[to];
            if (target != 0 && Integer.signum(target) == -side) {
                // Captures onto the last rank go through addPawnMove, so they expand into the four
                // promotion moves too.
                count = addPawnMove(from, to, promoRank, buf, count);
            } else if (to == board.ep88) {
                // An en passant target square is empty, so it only reaches this branch.
                buf[count++] = Move.pack(Board.to64(from), Board.to64(to), 0, Move.KIND_EN_PASSANT);
            }
        }
        return count;
    }

    private static int addPawnMove(int from, int to, int promoRank, int[] buf, int count) {
        if (to >> 4 == promoRank) {
            // generate under-promotions high-value first: queen, rook, bishop, knight
            for (int promo = Board.QUEEN; promo >= Board.KNIGHT; promo--) {
                buf[count++] = Move.pack(Board.to64(from), Board.to64(to), promo, Move.KIND_NORMAL);
            }
        } else {
            buf[count++] = Move.pack(Board.to64(from), Board.to64(to), 0, Move.KIND_NORMAL);
        }
        return count;
    }

    private static int leaperMoves(Board board, int from, int[] offsets, int[] buf, int count) {
        for (int o : offsets) {
            int to = from + o;
            if (!valid(to)) {
                continue;
            }
            int target = board.squares[to];
            // A leaper may land on an empty square or on an enemy piece, never on its own piece.
            if (target == 0 || Integer.signum(target) == -board.side) {
                buf[count++] = Move.pack(Board.to64(from), Board.to64(to), 0, Move.KIND_NORMAL);
            }
        }
        return count;
    }

    private static int sliderMoves(Board board, int from, int[] dirs, int[] buf, int count) {
        for (int dir : dirs) {
            int to = from + dir;
            while (valid(to)) {
                int target = board.squares[to];
                if (target == 0) {
                    buf[count++] = Move.pack(Board.to64(from), Board.to64(to), 0, Move.KIND_NORMAL);
                    to += dir;
                    continue;
                }
                if (Integer.signum(target) == -board.side) {
                    buf[count++] = Move.pack(Board.to64(from), Board.to64(to), 0, Move.KIND_NORMAL);
                }
                break;
            }
        }
        return count;
    }

    private static int castleMoves(Board board, int[] buf, int count) {
        int side = board.side;
        // 0x04 and 0x74 are e1 and e8 in 0x88 indexing.
        int king = side == Board.WHITE ? 0x04 : 0x74;
        int kingRight = side == Board.WHITE ? Board.CASTLE_WK : Board.CASTLE_BK;
        int queenRight = side == Board.WHITE ? Board.CASTLE_WQ : Board.CASTLE_BQ;
        if ((board.castling & (kingRight | queenRight)) == 0) {
            return count;
        }
        // castling is never legal out of check
        if (attacked(board, king, -side)) {
            return count;
        }

        if ((board.castling & kingRight) != 0
                && board.squares[king + 1] == 0
                && board.squares[king + 2] == 0
                && !attacked(board, king + 1, -side)
                && !attacked(board, king + 2, -side)) {
            buf[count++] = Move.pack(Board.to64(king), Board.to64(king + 2), 0, Move.KIND_CASTLE_KING);
        }
        if ((board.castling & queenRight) != 0
                && board.squares[king - 1] == 0
                && board.squares[king - 2] == 0
                && board.squares[king - 3] == 0
                && !attacked(board, king - 1, -side)
                && !attacked(board, king - 2, -side)) {
            buf[count++] = Move.pack(Board.to64(king), Board.to64(king - 2), 0, Move.KIND_CASTLE_QUEEN);
        }
        return count;
    }

    private static boolean valid(int sq88) {
        // One mask detects both file wrap and rank overflow. For example, h1 = 0x07 plus 1 gives
        // 0x08, and any negative index also has bit 0x80 set.
        return (sq88 & 0x88) == 0;
    }

    /**
     * In 0x88 a rank step is ±16, so 33 is two ranks up and one file right, and 14 is one rank up
     * and two files left.
     */
    private static final int[] KNIGHT_OFFSETS = {31, 33, 14, 18, -31, -33, -14, -18};
    private static final int[] KING_OFFSETS = {1, -1, 16, -16, 15, 17, -15, -17};
    private static final int[] BISHOP_DIRS = {15, 17, -15, -17};
    private static final int[] ROOK_DIRS = {1, -1, 16, -16};
}
