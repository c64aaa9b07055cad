/*
 * Calls Engine.findMove with the level-5 profile, a Random seeded with 1 and a stop check passed
 * as a lambda, and reads the chosen move back as SAN or as squares; it also checks the sign
 * convention of Evaluator and how DifficultyProfile clamps levels.
 */
package com.gartaren.villagerchess.chess.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.Move;
import com.gartaren.villagerchess.chess.San;
import com.gartaren.villagerchess.chess.Sq;

import java.util.Arrays;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EngineTest {
    private static final DifficultyProfile STRONGEST = DifficultyProfile.forVillagerLevel(5);

    @Test
    void findsAMateInOne() {
        Board board = Board.fromFen("6k1/5ppp/8/8/8/8/8/R5K1 w - - 0 1");
        assertEquals("Ra8#", San.of(board, Engine.findMove(board, STRONGEST, new Random(1), () -> false)));
        // the mate takes precedence over the fifty-move draw that its clock of 100 would give
        Board atTheClock = Board.fromFen("6k1/5ppp/8/8/8/8/8/R5K1 w - - 99 80");
        // A rook move raises the clock from 99 to 100, yet the mate must still be chosen.
        assertEquals("Ra8#", San.of(atTheClock, Engine.findMove(atTheClock, STRONGEST, new Random(1), () -> false)));
    }

    @Test
    void aForcedMoveComesBackWithoutSearch() {
        Board board = Board.fromFen("k7/8/8/8/8/8/1r6/K1r5 w - - 0 1");
        // The stop check throws if called, so only a move returned without search passes; Ka1 has
        // Kxb2 as its one legal move.
        int move = Engine.findMove(board, STRONGEST, new Random(1), () -> {
            throw new AssertionError("searched a forced move");
        });
        assertEquals(Sq.of("b2"), Move.to64(move));
    }

    @Test
    void aStopAlreadySetStillGivesALegalMove() {
        Board board = Board.startpos();
        // Even with stop already true a legal move must come back.
        int move = Engine.findMove(board, STRONGEST, new Random(1), () -> true);
        assertTrue(Arrays.stream(board.legalMoves()).anyMatch(m -> m == move));
    }

    @Test
    void answersE4WithACentralMoveNotTheFirstGenerated() {
        Board board = Board.startpos();
        board.makeMove(Move.pack(Sq.of("e2"), Sq.of("e4"), 0, Move.KIND_DOUBLE_PUSH));
        String reply = San.of(board, Engine.findMove(board, STRONGEST, new Random(1), () -> false));
        // Any of these common replies passes; the failure message shows the move played.
        assertTrue(Set.of("e5", "c5", "e6", "d5", "Nc6", "Nf6").contains(reply), reply);
    }

    @Test
    void evaluationIsFromTheSideToMove() {
        Board whiteUpAQueen = Board.fromFen("k7/8/8/8/8/8/8/KQ6 w - - 0 1");
        Board blackToMove = Board.fromFen("k7/8/8/8/8/8/8/KQ6 b - - 0 1");
        // The queen's 900 plus positional terms put White well over 800; with Black to move the
        // sign flips.
        assertTrue(Evaluator.evaluate(whiteUpAQueen) > 800);
        assertEquals(-Evaluator.evaluate(whiteUpAQueen), Evaluator.evaluate(blackToMove));
    }

    @Test
    void levelsOutsideOneToFiveAreClamped() {
        assertEquals(DifficultyProfile.forVillagerLevel(1), DifficultyProfile.forVillagerLevel(0));
        assertEquals(STRONGEST, DifficultyProfile.forVillagerLevel(9));
    }
}
