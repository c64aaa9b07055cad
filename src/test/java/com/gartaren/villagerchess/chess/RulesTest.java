/*
 * Checks Board and San on positions given as FEN or reached through play, which looks each move up
 * among Board.legalMoves so that an illegal one throws instead of being played. perft walks every
 * legal line with makeMove and unmakeMove, so a fault in generation or in undoing a move shows as
 * a wrong node count.
 */
package com.gartaren.villagerchess.chess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Move generation, game status, castling rights, FEN and SAN. */
class RulesTest {

    /** Plays moves given as from and to squares, such as "e2e4", promoting to a queen. */
    static Board play(Board board, String... moves) {
        for (String move : moves) {
            board.makeMove(find(board, move));
        }
        return board;
    }

    static int find(Board board, String move) {
        // The fifth character picks the promotion piece by its place in "pnbrqk" plus one, so
        // "e7e8q" gives 4 + 1 = 5; a four-character move gives 0, no promotion.
        int promotion = move.length() > 4 ? "pnbrqk".indexOf(move.charAt(4)) + 1 : 0;
        for (int m : board.legalMoves()) {
            // The to square is parsed from index 2, so "e2e4" reads e2 then e4.
            if (Move.from64(m) == Sq.of(move) && Move.to64(m) == Sq.of(move.substring(2))
                    && Move.promotion(m) == promotion) {
                return m;
            }
        }
        throw new IllegalArgumentException("not legal: " + move);
    }

    private static long perft(Board board, int depth) {
        if (depth == 0) {
            return 1;
        }
        long nodes = 0;
        for (int move : board.legalMoves()) {
            board.makeMove(move);
            nodes += perft(board, depth - 1);
            // Each move is undone before the next, so the board is the same at every sibling.
            board.unmakeMove(move);
        }
        return nodes;
    }

    @Test
    void perftCountsTheKnownNodes() {
        // 8902 is the known leaf count three plies from the start.
        assertEquals(8902, perft(Board.startpos(), 3));
        // castling, en passant and promotions all occur within three plies here
        assertEquals(9467, perft(Board.fromFen("r3k2r/Pppp1ppp/1b3nbN/nP6/BBP1P3/q4N2/Pp1P2PP/R2Q1RK1 w kq - 0 1"), 3));
    }

    @Test
    void statusFindsMateStalemateAndTheDraws() {
        assertEquals(GameStatus.CHECKMATE, play(Board.startpos(), "f2f3", "e7e5", "g2g4", "d8h4").status());
        assertEquals(GameStatus.STALEMATE, Board.fromFen("7k/5Q2/6K1/8/8/8/8/8 b - - 0 1").status());
        // A halfmove clock of 100 is the fifty-move draw; 99 is still ongoing.
        assertEquals(GameStatus.DRAW_FIFTY_MOVE, Board.fromFen("7k/8/8/8/8/8/8/R6K w - - 100 80").status());
        assertEquals(GameStatus.ONGOING, Board.fromFen("7k/8/8/8/8/8/8/R6K w - - 99 80").status());
        Board board = play(Board.startpos(), "g1f3", "g8f6", "f3g1", "f6g8", "g1f3", "g8f6", "f3g1");
        assertEquals(GameStatus.ONGOING, board.status());
        // The start position stood before the first move and after the fourth, so this eighth ply
        // brings it a third time; after seven plies no position had occurred three times.
        assertEquals(GameStatus.DRAW_REPETITION, play(board, "f6g8").status());
        assertEquals(GameStatus.DRAW_INSUFFICIENT_MATERIAL, Board.fromFen("8/8/8/4k3/8/8/8/3NK3 w - - 0 1").status());
        // A lone knight cannot mate, but bishop and knight together can, so that game goes on.
        assertEquals(GameStatus.ONGOING, Board.fromFen("8/8/8/4k3/8/8/8/2BNK3 w - - 0 1").status());
    }

    @Test
    void castlingRightsGoWithAKingOrRookMoveOrACaptureOnARooksSquare() {
        String fen = "r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1";
        assertEquals("kq", castling(play(Board.fromFen(fen), "e1e2")));
        assertEquals("Qkq", castling(play(Board.fromFen(fen), "h1h5")));
        // Rxa8 takes Black's rook on its home square, so White's queenside right and Black's go
        // together.
        assertEquals("Kk", castling(play(Board.fromFen(fen), "a1a8")));
        Board board = Board.fromFen(fen);
        int castle = find(board, "e1g1");
        board.makeMove(castle);
        // The rook lands on f1, the clock goes to 1, and unmakeMove must restore the FEN exactly.
        assertEquals("r3k2r/8/8/8/8/8/8/R4RK1 b kq - 1 1", board.toFen());
        board.unmakeMove(castle);
        assertEquals(fen, board.toFen());
    }

    private static String castling(Board board) {
        return board.toFen().split(" ")[2];
    }

    @Test
    void fenRoundTripsAndRejectsBadInput() {
        for (String fen : new String[] {
                "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1",
                "rnbqkbnr/ppp1p1pp/8/3pPp2/8/8/PPPP1PPP/RNBQKBNR w KQkq f6 0 3",
                "8/8/8/4k3/8/8/8/3NK3 b - - 12 40"}) {
            assertEquals(fen, Board.fromFen(fen).toFen());
        }
        // Missing fields default to no castling, no en passant and clocks 0 and 1.
        assertEquals("8/8/8/8/8/8/8/K6k b - - 0 1", Board.fromFen("8/8/8/8/8/8/8/K6k b").toFen());
        assertThrows(IllegalArgumentException.class, () -> Board.fromFen("8/8/8/8/8/8/8/8"));
        assertThrows(IllegalArgumentException.class, () -> Board.fromFen("8/8/8/8/8/8/8/K6X w - - 0 1"));
        assertThrows(IllegalArgumentException.class, () -> Board.fromFen("8/8/8/8/8/8/8/K6kp w - - 0 1"));
        assertThrows(IllegalArgumentException.class, () -> Board.fromFen("8/8/8/8/8/8/8/8/K6k w - - 0 1"));
        // A non-numeric clock throws NumberFormatException, not IllegalArgumentException as the
        // malformed boards above do.
        assertThrows(NumberFormatException.class, () -> Board.fromFen("8/8/8/8/8/8/8/K6k w - - x 1"));
    }

    @Test
    void sanDisambiguatesAndMarksCheckMateCastlingAndPromotion() {
        Board rooks = Board.fromFen("K7/8/8/6k1/8/R7/8/R6R w - - 0 1");
        // The a3 rook can also reach a2 along the file, so the rank is added; for d1 the h1 rook
        // shares the rank, so the file is added.
        assertEquals("R1a2", San.of(rooks, find(rooks, "a1a2")));
        assertEquals("Rad1", San.of(rooks, find(rooks, "a1d1")));
        Board white = Board.fromFen("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1");
        assertEquals("O-O", San.of(white, find(white, "e1g1")));
        Board queens = Board.fromFen("8/2k5/8/8/4Q2Q/8/8/K6Q w - - 0 1");
        // e4 and h4 both reach e1, and h1 too; h4 shares its file with h1 and its rank with e4, so
        // both file and rank are named.
        assertEquals("Qh4e1", San.of(queens, find(queens, "h4e1")));
        Board black = Board.fromFen("r3k3/8/8/8/8/8/8/4K3 b q - 0 1");
        assertEquals("O-O-O", San.of(black, find(black, "e8c8")));
        // With b1 to d1 empty the rook gives check along the first rank.
        assertEquals("Ra1+", San.of(black, find(black, "a8a1")));
        Board promote = Board.fromFen("3r4/4P2k/8/8/8/8/6PP/6K1 w - - 0 1");
        assertEquals("e8=Q", San.of(promote, find(promote, "e7e8q")));
        assertEquals("exd8=N", San.of(promote, find(promote, "e7d8n")));
        Board mate = Board.fromFen("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
        assertEquals("Ra8#", San.of(mate, find(mate, "a1a8")));
        Board pawn = Board.fromFen("k7/8/8/3p4/4P3/8/8/K7 w - - 0 1");
        assertEquals("exd5", San.of(pawn, find(pawn, "e4d5")));
    }
}
