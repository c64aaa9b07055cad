/*
 * Chooses a move by searching a copy of the board. findMove handles zero or one legal move
 * directly. Otherwise it runs Search.searchRoot at depths 1 up to profile.maxDepth, and keeps root
 * scores only from iterations that finished. Search shares a node counter and an aborted flag
 * across negamax and quiesce. Every 1024 nodes they poll the stop supplier and the deadline; once
 * aborted, every level returns 0 and the partial iteration is discarded. pick then either draws a
 * random move within the blunder window or takes the best score after noise.
 */
package com.gartaren.villagerchess.chess.engine;

import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.Move;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Depth-limited negamax with alpha-beta pruning, iterative deepening inside a
 * wall-clock budget, MVV-LVA move ordering, and quiescence search. Strength and
 * mistakes are governed by {@link DifficultyProfile}.
 */
public final class Engine {

    /**
     * Mate scores are MATE minus ply, so a nearer mate scores further from zero; INF lies beyond
     * every mate score and serves as the open window bound.
     */
    private static final int MATE = 32000;
    private static final int INF = 32500;
    /** Faux-blunder moves only qualify within this many centipawns of the best. */
    private static final int BLUNDER_WINDOW_CP = 300;
    /**
     * Past this ply quiesce returns its stand-pat evaluation instead of searching more captures.
     */
    private static final int MAX_QUIESCE_PLY = 40;

    private Engine() {
    }

    /**
     * Choose a move for the side to move. Returns {@link Move#NONE} when no legal move
     * exists. The search works on a private copy; {@code board} is not modified.
     */
    public static int findMove(Board board, DifficultyProfile profile, Random random, BooleanSupplier stop) {
        Board work = board.copy();
        int[] rootMoves = work.legalMoves();
        if (rootMoves.length == 0) {
            return Move.NONE;
        }
        if (rootMoves.length == 1) {
            return rootMoves[0];
        }

        // The deadline is in nanoTime units, e.g. an 800 ms budget puts it 800_000_000 ns ahead.
        Search search = new Search(work, profile.quiescence(),
                System.nanoTime() + profile.timeBudgetMs() * 1_000_000L, stop);
        int[] scores = new int[rootMoves.length];
        int[] iterScores = new int[rootMoves.length];
        boolean completedAny = false;

        for (int depth = 1; depth <= profile.maxDepth(); depth++) {
            // An aborted iteration has written only part of iterScores, so it is not copied and
            // scores keep the last finished depth.
            if (!search.searchRoot(rootMoves, iterScores, depth)) {
                break;
            }
            System.arraycopy(iterScores, 0, scores, 0, scores.length);
            completedAny = true;
        }

        if (!completedAny) {
            // not even depth 1 finished (instant stop): play legally but at random
            return rootMoves[random.nextInt(rootMoves.length)];
        }
        return pick(rootMoves, scores, profile, random);
    }

    private static int pick(int[] moves, int[] scores, DifficultyProfile profile, Random random) {
        int best = scores[0];
        for (int score : scores) {
            best = Math.max(best, score);
        }

        // Example: best 120 with a 300 window admits every move scoring at least -180; the pool
        // always holds the best move, so it is never empty.
        if (profile.blunderChance() > 0 && random.nextDouble() < profile.blunderChance()) {
            List<Integer> pool = new ArrayList<>();
            for (int i = 0; i < moves.length; i++) {
                if (scores[i] >= best - BLUNDER_WINDOW_CP) {
                    pool.add(moves[i]);
                }
            }
            return pool.get(random.nextInt(pool.size()));
        }

        int noise = profile.evalNoiseCp();
        int bestMove = moves[0];
        // Integer.MIN_VALUE lets the first noisy score always win the first comparison.
        int bestNoisy = Integer.MIN_VALUE;
        for (int i = 0; i < moves.length; i++) {
            // Noise is uniform in [-noise, noise], e.g. 40 gives nextInt(81) - 40. With a strict
            // comparison, ties keep the earlier move.
            int noisy = scores[i] + (noise > 0 ? random.nextInt(2 * noise + 1) - noise : 0);
            if (noisy > bestNoisy) {
                bestNoisy = noisy;
                bestMove = moves[i];
            }
        }
        return bestMove;
    }

    /** One search run. Aborts mid-iteration when the deadline or stop flag hits. */
    private static final class Search {
        private final Board board;
        private final boolean quiescence;
        private final long deadline;
        private final BooleanSupplier stop;
        private long nodes;
        private boolean aborted;

        Search(Board board, boolean quiescence, long deadline, BooleanSupplier stop) {
            this.board = board;
            this.quiescence = quiescence;
            this.deadline = deadline;
            this.stop = stop;
        }

        /**
         * Full alpha-beta at the root. Scores are recorded independently of any
         * pruning so {@link Engine#pick} can inspect near-ties.
         *
         * @return {@code true} when the whole iteration completed
         */
        boolean searchRoot(int[] moves, int[] scores, int depth) {
            for (int i = 0; i < moves.length; i++) {
                board.makeMove(moves[i]);
                // Ply 1 is the position after the root move; each root move gets a full window, so
                // its score is exact rather than a bound.
                int score = -negamax(depth - 1, -INF, INF, 1);
                board.unmakeMove(moves[i]);
                if (aborted) {
                    return false;
                }
                scores[i] = score;
            }
            return true;
        }

        private int negamax(int depth, int alpha, int beta, int ply) {
            // Polling only every 1024 nodes keeps nanoTime and stop calls rare, at the cost of
            // overshooting the deadline by up to that many nodes.
            if ((++nodes & 1023) == 0 && (stop.getAsBoolean() || System.nanoTime() > deadline)) {
                aborted = true;
            }
            if (aborted) {
                // The 0 is a placeholder; callers check aborted after unmaking and throw the value
                // away.
                return 0;
            }
            // A position at clock 100 scores as a draw unless it is mate or stalemate, which take
            // precedence as in Board.status.
            if (board.halfmoveClock() >= 100 && board.legalMoves().length > 0) {
                return 0; // treat the fifty-move draw as an immediate draw
            }
            if (depth <= 0) {
                return quiescence ? quiesce(alpha, beta, ply) : evaluateOrMate(ply);
            }

            int[] moves = board.legalMoves();
            if (moves.length == 0) {
                // The side to move is mated: mate at ply 3 scores -31997, so the searcher prefers
                // the shortest mate and the longest defence.
                return board.inCheck() ? -(MATE - ply) : 0;
            }
            order(moves);

            // The move list is non-empty here, so best is always replaced by a real score.
            int best = -INF;
            for (int move : moves) {
                board.makeMove(move);
                int score = -negamax(depth - 1, -beta, -alpha, ply + 1);
                board.unmakeMove(move);
                if (aborted) {
                    return 0;
                }
                best = Math.max(best, score);
                alpha = Math.max(alpha, score);
                // The opponent already has a line at least this good elsewhere, so the remaining
                // moves cannot change the result.
                if (alpha >= beta) {
                    break;
                }
            }
            return best;
        }

        private int quiesce(int alpha, int beta, int ply) {
            if ((++nodes & 1023) == 0 && (stop.getAsBoolean() || System.nanoTime() > deadline)) {
                aborted = true;
            }
            if (aborted) {
                return 0;
            }
            boolean check = board.inCheck();
            int[] moves = board.legalMoves();
            if (moves.length == 0) {
                return check ? -(MATE - ply) : 0;
            }
            int best = -INF;
            // In check there is no stand-pat option: every evasion is searched, since declining to
            // move is not possible.
            if (!check) {
                best = Evaluator.evaluate(board);
                // Stand-pat: the static score is a lower bound for the mover, and it alone can
                // cause a cutoff.
                if (ply >= MAX_QUIESCE_PLY || best >= beta) {
                    return best;
                }
                alpha = Math.max(alpha, best);
            }
            order(moves);
            for (int move : moves) {
                // Out of check, only captures and promotions are followed, so the search settles
                // tactics without expanding quiet moves.
                if (!check && !board.isCapture(move) && Move.promotion(move) == 0) {
                    continue;
                }
                board.makeMove(move);
                int score = -quiesce(-beta, -alpha, ply + 1);
                board.unmakeMove(move);
                if (aborted) {
                    return 0;
                }
                best = Math.max(best, score);
                alpha = Math.max(alpha, score);
                if (alpha >= beta) {
                    return best;
                }
            }
            return best;
        }

        private int evaluateOrMate(int ply) {
            // At the horizon without quiescence, mate and stalemate are still recognised before
            // the static evaluation.
            if (board.legalMoves().length == 0) {
                return board.inCheck() ? -(MATE - ply) : 0;
            }
            return Evaluator.evaluate(board);
        }

        /** MVV-LVA ordering: captures by descending value, then promotions. */
        private void order(int[] moves) {
            int count = moves.length;
            int[] keys = new int[count];
            for (int i = 0; i < count; i++) {
                int move = moves[i];
                int key = 0;
                int victim = board.pieceAt(Move.to64(move));
                // An en passant target square is empty, so its victim is counted as a pawn
                // explicitly.
                if (victim != 0 || Move.kind(move) == Move.KIND_EN_PASSANT) {
                    int victimType = victim != 0 ? Math.abs(victim) : Board.PAWN;
                    int attackerType = Math.abs(board.pieceAt(Move.from64(move)));
                    // Most valuable victim first, then least valuable attacker: a pawn taking a
                    // queen gets 10000 + MATERIAL[QUEEN] - PAWN.
                    key = 10_000 + Evaluator.MATERIAL[victimType] - attackerType;
                }
                // Promotions add 100 per piece code on top of any capture key, so a queen
                // promotion sorts before the under-promotions.
                key += Move.promotion(move) * 100;
                keys[i] = key;
            }
            // insertion sort, descending keys
            for (int i = 1; i < count; i++) {
                int key = keys[i];
                int move = moves[i];
                int j = i - 1;
                // The strict comparison leaves equal keys in their generated order.
                while (j >= 0 && keys[j] < key) {
                    keys[j + 1] = keys[j];
                    moves[j + 1] = moves[j];
                    j--;
                }
                keys[j + 1] = key;
                moves[j + 1] = move;
            }
        }
    }
}
