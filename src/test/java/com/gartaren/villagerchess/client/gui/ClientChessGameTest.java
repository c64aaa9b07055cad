/*
 * Tests ClientChessGame against states the server sends, all built by the two helpers below. It
 * checks when a state adds a ply to the SAN history and which MoveSound that returns, how a
 * promotion's SAN is written, and how captured pieces and the material balance are counted from
 * the board. Piece codes run from 1 for a pawn to 5 for a queen.
 */
package com.gartaren.villagerchess.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.gartaren.villagerchess.chess.Sq;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessOutcome;
import com.gartaren.villagerchess.net.ChessStateS2C;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClientChessGameTest {

    /**
     * Opens a client game at the given FEN; every test shares the other ChessOpenS2C arguments.
     */
    private static ClientChessGame game(String fen) {
        return new ClientChessGame(new ChessOpenS2C(1, "Villager", 1, fen, 0));
    }

    /**
     * Builds an ONGOING state from algebraic squares; the outcome is sent as its ordinal.
     */
    private static ChessStateS2C state(String fen, String from, String to) {
        return new ChessStateS2C(1, fen, Sq.of(from), Sq.of(to), ChessOutcome.ONGOING.ordinal(), true);
    }

    @Test
    void theHistoryGrowsOnlyByTheNextPly() {
        ClientChessGame game = game("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1");
        String afterE5 = "rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2";
        // The game opened after 1.e4 with an empty history, and this state moves e7-e5 from that
        // position. It must still play no sound and add nothing to the history.
        assertEquals(ClientChessGame.MoveSound.NONE, game.applyServerState(state(afterE5, "e7", "e5")));
        assertEquals(List.of(), game.sanHistory);
        game = game("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
        // A local e2-e4 that the server then echoes gives the history its first ply, so the e5
        // state that follows is the next ply. It plays MOVE and is written as e5.
        game.applyLocalMove(game.findMove(Sq.of("e2"), Sq.of("e4"), 0));
        game.applyServerState(state("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1", "e2", "e4"));
        assertEquals(ClientChessGame.MoveSound.MOVE, game.applyServerState(state(afterE5, "e7", "e5")));
        assertEquals(List.of("e4", "e5"), game.sanHistory);
    }

    @Test
    void aPromotionIsReadFromTheNewBoard() {
        ClientChessGame game = game("k7/4P3/8/8/8/8/8/K7 w - - 0 1");
        // The new board holds a knight on e8, so the SAN reads e8=N. The from and to squares alone
        // do not say which piece the pawn became.
        game.applyServerState(state("k3N3/8/8/8/8/8/8/K7 b - - 0 1", "e7", "e8"));
        assertEquals(List.of("e8=N"), game.sanHistory);
    }

    @Test
    void capturedPiecesAndMaterialCountFromTheBoard() {
        // Black lacks its queen, and White lacks its queen and c1 bishop. With 9 and 3 points,
        // White has 12 missing against Black's 9, which gives -3.
        ClientChessGame game = game("rnb1kbnr/pppppppp/8/8/8/8/PPPPPPPP/RN2KBNR w KQkq - 0 1");
        assertEquals(List.of(5), game.capturedPieces(-1));
        assertEquals(List.of(5, 3), game.capturedPieces(1));
        assertEquals(-3, game.materialDiff());
        // White's second queen must not count as negative loss, and Black, with only a king left,
        // lists all 15 other pieces from highest to lowest.
        ClientChessGame promoted = game("QQ2k3/8/8/8/8/8/8/4K3 w - - 0 1");
        assertFalse(promoted.capturedPieces(1).contains(5));
        assertEquals(List.of(5, 4, 4, 3, 3, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1), promoted.capturedPieces(-1));
    }
}
