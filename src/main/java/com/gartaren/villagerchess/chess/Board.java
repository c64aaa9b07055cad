/*
 * Holds one chess position and changes it in place. makeMove pushes the captured piece, castling
 * rights, en-passant square, counter and hash onto per-ply stacks, then edits the squares and XORs
 * the changed keys into the hash. unmakeMove pops those stacks, so undos must mirror makes in
 * reverse order with the same move ints. The per-ply hash history drives the repetition check in
 * status(), and Fen reads and writes the package-private fields directly.
 */
package com.gartaren.villagerchess.chess;

import java.util.Arrays;
import java.util.Random;

/**
 * 8x8 chess board backed by a mailbox 0x88 array, with make/unmake and an
 * incrementally maintained position hash. Coordinate system: sq = file + 16*rank,
 * where file 0 = a and rank 0 = rank 1 (white home rank).
 */
public final class Board {
    public static final int PAWN = 1, KNIGHT = 2, BISHOP = 3, ROOK = 4, QUEEN = 5, KING = 6;
    public static final int WHITE = 1, BLACK = -1; // piece signs double as colors

    // castling rights bits
    static final int CASTLE_WK = 1, CASTLE_WQ = 2, CASTLE_BK = 4, CASTLE_BQ = 8;

    private static final long[][] ZPIECE = new long[12][128]; // indexed by piece index (white 0-5, black 6-11), sq88
    private static final long[] ZCASTLE = new long[16];
    private static final long[] ZEP = new long[8];
    private static final long ZSIDE;

    /** Bitmask AND-ed with castling rights whenever {@code sq88} moves or is captured on. */
    private static final int[] CASTLE_MASK = new int[128];

    static {
        // A fixed seed makes every run build the same key tables, so a given position always
        // hashes to the same value.
        Random r = new Random(1592651789L);
        for (long[] row : ZPIECE) for (int i = 0; i < row.length; i++) row[i] = r.nextLong();
        for (int i = 0; i < ZCASTLE.length; i++) ZCASTLE[i] = r.nextLong();
        for (int i = 0; i < ZEP.length; i++) ZEP[i] = r.nextLong();
        ZSIDE = r.nextLong();

        Arrays.fill(CASTLE_MASK, 0xF);
        CASTLE_MASK[4] &= ~(CASTLE_WK | CASTLE_WQ);    // e1
        CASTLE_MASK[7] &= ~CASTLE_WK;                  // h1
        CASTLE_MASK[0] &= ~CASTLE_WQ;                  // a1
        CASTLE_MASK[116] &= ~(CASTLE_BK | CASTLE_BQ);  // e8
        CASTLE_MASK[119] &= ~CASTLE_BK;                // h8
        CASTLE_MASK[112] &= ~CASTLE_BQ;                // a8
    }

    final int[] squares = new int[128];
    int side = WHITE;
    int castling;
    int ep88 = -1; // en-passant target square, -1 if none
    int halfmove; // fifty-move counter
    int fullmove = 1;
    int kingSqWhite = -1, kingSqBlack = -1;
    long zobrist;

    /**
     * Number of moves made since this object was built or copied; it indexes the undo stacks and
     * the hash history.
     */
    private int ply;
    /**
     * Undo stacks are indexed by ply; they start at 64 entries and double when full.
     */
    private int[] undoCaptured = new int[64];
    private int[] undoCastling = new int[64];
    private int[] undoEp = new int[64];
    private int[] undoHalfmove = new int[64];
    private long[] undoZobrist = new long[64];
    private long[] hashHistory = new long[65]; // position hash after each ply

    private Board() {}

    public static Board startpos() {
        return fromFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    }

    public static Board fromFen(String fen) {
        Board b = new Board();
        Fen.parseInto(b, fen);
        b.zobrist = b.computeZobrist();
        b.hashHistory[0] = b.zobrist;
        // Kings are found by scanning, so a FEN without a king leaves that king square at -1.
        for (int sq = 0; sq < 128; sq++) {
            if (b.squares[sq] == KING) b.kingSqWhite = sq;
            if (b.squares[sq] == -KING) b.kingSqBlack = sq;
        }
        return b;
    }

    public String toFen() {
        return Fen.write(this);
    }

    public int sideToMove() {
        return side;
    }

    public int fullmoveNumber() {
        return fullmove;
    }

    public int halfmoveClock() {
        return halfmove;
    }

    /** @param sq64 square in 0..63 (file + 8*rank) */
    public int pieceAt(int sq64) {
        return squares[to88(sq64)];
    }

    /** Fully legal moves for the side to move. */
    public int[] legalMoves() {
        return MoveGenerator.legal(this);
    }

    public boolean inCheck() {
        return MoveGenerator.attacked(this, kingSq(side), -side);
    }

    public boolean isCapture(int move) {
        // Must be asked before the move is made, since it reads the current squares; an en-passant
        // capture lands on an empty square, hence the separate kind test.
        return Move.kind(move) == Move.KIND_EN_PASSANT
                || squares[to88(Move.to64(move))] != 0;
    }

    public void makeMove(int move) {
        int from = to88(Move.from64(move));
        int to = to88(Move.to64(move));
        int kind = Move.kind(move);
        int promo = Move.promotion(move);
        int piece = squares[from];
        // En passant removes the pawn behind the target: white capturing on d6 (0x88 index 83)
        // takes the pawn on 83 - 16 = 67, which is d5.
        int capSq = kind == Move.KIND_EN_PASSANT ? to - 16 * side : to;
        int captured = squares[capSq];

        if (ply == undoCaptured.length) growStacks();
        undoCaptured[ply] = captured;
        undoCastling[ply] = castling;
        undoEp[ply] = ep88;
        undoHalfmove[ply] = halfmove;
        undoZobrist[ply] = zobrist;

        if (captured != 0) {
            squares[capSq] = 0;
            zobrist ^= zp(captured, capSq);
        }
        squares[from] = 0;
        zobrist ^= zp(piece, from);

        int placed = promo != 0 ? promo * side : piece;
        squares[to] = placed;
        zobrist ^= zp(placed, to);

        if (piece == KING * side) {
            if (side == WHITE) kingSqWhite = to; else kingSqBlack = to;
        }

        // castling rook hop
        if (kind == Move.KIND_CASTLE_KING) {
            // The rook lands beside the king: from e1 (4), it goes 7 to 5 for kingside or 0 to 3
            // for queenside.
            moveRook(from + 3, from + 1);
        } else if (kind == Move.KIND_CASTLE_QUEEN) {
            moveRook(from - 4, from - 1);
        }

        // Rights drop whenever either end of the move is a king or rook home square, which also
        // covers a rook captured at home; for example, taking on h8 clears black kingside.
        int newCastling = castling & CASTLE_MASK[from] & CASTLE_MASK[to];
        zobrist ^= ZCASTLE[castling] ^ ZCASTLE[newCastling];
        castling = newCastling;

        // The target is the square passed over: e2 (20) to e4 gives 20 + 16 = 36, which is e3. The
        // hash keys it by file only.
        int newEp = kind == Move.KIND_DOUBLE_PUSH ? from + 16 * side : -1;
        if (ep88 != -1) zobrist ^= ZEP[ep88 & 7];
        if (newEp != -1) zobrist ^= ZEP[newEp & 7];
        ep88 = newEp;

        // Pawn moves and captures reset the fifty-move counter; any other move adds one half-move.
        halfmove = (Math.abs(piece) == PAWN || captured != 0) ? 0 : halfmove + 1;
        if (side == BLACK) fullmove++;
        side = -side;
        zobrist ^= ZSIDE;

        ply++;
        hashHistory[ply] = zobrist;
    }

    public void unmakeMove(int move) {
        side = -side; // back to the mover
        if (side == BLACK) fullmove--;
        ply--;

        int from = to88(Move.from64(move));
        int to = to88(Move.to64(move));
        int kind = Move.kind(move);
        int captured = undoCaptured[ply];
        // After a promotion the target holds the promoted piece, so the mover's pawn is rebuilt
        // rather than read back.
        int piece = Move.promotion(move) != 0 ? PAWN * side : squares[to];

        squares[from] = piece;
        squares[to] = 0;
        if (kind == Move.KIND_EN_PASSANT) {
            squares[to - 16 * side] = captured;
        } else if (captured != 0) {
            squares[to] = captured;
        }

        if (piece == KING * side) {
            if (side == WHITE) kingSqWhite = from; else kingSqBlack = from;
        }
        if (kind == Move.KIND_CASTLE_KING) {
            moveRookBack(from + 3, from + 1);
        } else if (kind == Move.KIND_CASTLE_QUEEN) {
            moveRookBack(from - 4, from - 1);
        }

        castling = undoCastling[ply];
        ep88 = undoEp[ply];
        halfmove = undoHalfmove[ply];
        // The hash is restored whole from the stack, which is why moveRookBack leaves it alone.
        zobrist = undoZobrist[ply];
    }

    public GameStatus status() {
        // Mate and stalemate are checked first, so a position with no legal moves is never
        // reported as a fifty-move or repetition draw.
        if (legalMoves().length == 0) {
            return inCheck() ? GameStatus.CHECKMATE : GameStatus.STALEMATE;
        }
        if (halfmove >= 100) return GameStatus.DRAW_FIFTY_MOVE;
        if (repetitions() >= 3) return GameStatus.DRAW_REPETITION;
        if (insufficientMaterial()) return GameStatus.DRAW_INSUFFICIENT_MATERIAL;
        return GameStatus.ONGOING;
    }

    /** Copy of the current position; move history is not carried over. */
    public Board copy() {
        // The copy starts at ply 0 with only its current hash in history, so repetitions from
        // before the copy are not counted.
        Board b = new Board();
        System.arraycopy(squares, 0, b.squares, 0, squares.length);
        b.side = side;
        b.castling = castling;
        b.ep88 = ep88;
        b.halfmove = halfmove;
        b.fullmove = fullmove;
        b.kingSqWhite = kingSqWhite;
        b.kingSqBlack = kingSqBlack;
        b.zobrist = zobrist;
        b.hashHistory[0] = zobrist;
        return b;
    }

    int kingSq(int color) {
        return color == WHITE ? kingSqWhite : kingSqBlack;
    }

    private int repetitions() {
        int count = 1;
        // Only positions since the last pawn move or capture, and only every second ply, are
        // compared: at ply 10 with halfmove 6 it checks plies 8, 6 and 4.
        int back = Math.min(halfmove, ply);
        for (int i = ply - 2; i >= ply - back; i -= 2) {
            if (hashHistory[i] == zobrist) count++;
        }
        return count;
    }

    private boolean insufficientMaterial() {
        int minors = 0;
        for (int sq = 0; sq < 128; sq++) {
            if ((sq & 0x88) != 0 || squares[sq] == 0) continue;
            int t = Math.abs(squares[sq]);
            if (t == PAWN || t == ROOK || t == QUEEN) return false;
            if (t == KNIGHT || t == BISHOP) minors++;
        }
        // With no pawns, rooks or queens on the board, a total of at most one knight or bishop is
        // reported as insufficient.
        return minors <= 1;
    }

    private void moveRook(int rookFrom, int rookTo) {
        int rook = squares[rookFrom];
        squares[rookFrom] = 0;
        squares[rookTo] = rook;
        zobrist ^= zp(rook, rookFrom) ^ zp(rook, rookTo);
    }

    private void moveRookBack(int rookFrom, int rookTo) {
        squares[rookFrom] = squares[rookTo];
        squares[rookTo] = 0;
    }

    private void growStacks() {
        int n = undoCaptured.length * 2;
        undoCaptured = Arrays.copyOf(undoCaptured, n);
        undoCastling = Arrays.copyOf(undoCastling, n);
        undoEp = Arrays.copyOf(undoEp, n);
        undoHalfmove = Arrays.copyOf(undoHalfmove, n);
        undoZobrist = Arrays.copyOf(undoZobrist, n);
        hashHistory = Arrays.copyOf(hashHistory, n + 1);
    }

    private long computeZobrist() {
        long h = 0;
        for (int sq = 0; sq < 128; sq++) {
            if ((sq & 0x88) != 0 || squares[sq] == 0) continue;
            h ^= zp(squares[sq], sq);
        }
        h ^= ZCASTLE[castling];
        if (ep88 != -1) h ^= ZEP[ep88 & 7];
        if (side == BLACK) h ^= ZSIDE;
        return h;
    }

    private static long zp(int piece, int sq88) {
        // White pieces 1..6 map to rows 0..5 and black -1..-6 to rows 6..11; a black queen (-5)
        // uses row 4 + 6 = 10.
        int idx = Math.abs(piece) - 1 + (piece < 0 ? 6 : 0);
        return ZPIECE[idx][sq88];
    }

    // ---- square helpers

    /** @param sq64 0..63 (file + 8*rank) */
    static int to88(int sq64) {
        // Adds 8 per rank to widen rows from 8 to 16: e4 is 28 in 0..63, and 28 + 24 = 52 in 0x88.
        return sq64 + (sq64 & ~7);
    }

    /** @param sq88 0x88-style index */
    static int to64(int sq88) {
        // Addition binds before the shift, so this is (sq88 + file) >> 1: e4 at 52 gives (52 + 4)
        // >> 1 = 28.
        return sq88 + (sq88 & 7) >> 1;
    }
}
