package com.gartaren.villagerchess.chess.engine;

/**
 * Per-level tuning of the engine: search depth, a wall-clock budget, whether
 * quiescence search runs, and how often / how noisily the engine deliberately
 * plays imperfectly.
 *
 * @param maxDepth       iterative-deepening ply ceiling
 * @param timeBudgetMs   wall-clock cap per move
 * @param quiescence     whether to settle tactical lines at the search horizon
 * @param blunderChance  probability the move is drawn at random from near-best moves instead
 * @param evalNoiseCp    +/- centipawn noise added when choosing a move
 */
public record DifficultyProfile(int maxDepth, long timeBudgetMs, boolean quiescence,
                                double blunderChance, int evalNoiseCp) {

    public static DifficultyProfile forVillagerLevel(int level) {
        // Out-of-range levels are clamped, so 0 plays as level 1 and 9 as level 5. Level 5 has no
        // blunders and no noise, so its choice is deterministic.
        return switch (Math.clamp(level, 1, 5)) {
            case 1 -> new DifficultyProfile(2, 200L, false, 0.35, 150);
            case 2 -> new DifficultyProfile(3, 400L, false, 0.20, 80);
            case 3 -> new DifficultyProfile(4, 800L, true, 0.08, 40);
            case 4 -> new DifficultyProfile(6, 1500L, true, 0.02, 15);
            default -> new DifficultyProfile(8, 2500L, true, 0.0, 0);
        };
    }
}
