package com.gartaren.villagerchess.game;

import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.engine.DifficultyProfile;

import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.world.entity.npc.villager.Villager;

/** One active game: a player, a villager, the board, and the pacing state for the engine. */
final class ChessSession {
    final int gameId;
    final UUID playerId;
    final Villager villager;
    final Board board = Board.startpos();
    final DifficultyProfile profile;
    /**
     * Used on the engine thread for the search and the thinking delay.
     */
    final Random random = new Random();
    /**
     * Shared with the engine thread; once set, the search should stop and its result is not
     * queued.
     */
    final AtomicBoolean stop = new AtomicBoolean();
    /**
     * Incremented on every applied move, so a search result is matched against the exact position
     * it was started from.
     */
    int movesMade; // total half-moves played; identifies an in-flight AI search's position
    boolean aiThinking;

    ChessSession(int gameId, UUID playerId, Villager villager, int villagerLevel) {
        this.gameId = gameId;
        this.playerId = playerId;
        this.villager = villager;
        this.profile = DifficultyProfile.forVillagerLevel(villagerLevel);
    }

    boolean isPlayersTurn() {
        // the player always plays White
        return !aiThinking && board.sideToMove() == Board.WHITE;
    }
}
