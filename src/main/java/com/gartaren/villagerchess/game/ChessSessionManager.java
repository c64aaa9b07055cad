/*
 * Runs every player-versus-villager chess match on the server. startGame opens a session from a
 * villager's trade screen, and handleMove checks each player move against the legal moves, applies
 * it and queues an engine search. The search runs on a background thread and posts its result to a
 * queue that tick drains, applying only results whose game id and move count still match the
 * session. Sessions are indexed by player and by villager, and endSession removes both entries and
 * raises the stop flag that in-flight searches poll.
 */
package com.gartaren.villagerchess.game;

import com.gartaren.villagerchess.VillagerChess;
import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.GameStatus;
import com.gartaren.villagerchess.chess.Move;
import com.gartaren.villagerchess.chess.engine.Engine;
import com.gartaren.villagerchess.mixin.MerchantMenuAccessor;
import com.gartaren.villagerchess.net.ChessMoveC2S;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessOutcome;
import com.gartaren.villagerchess.net.ChessStateS2C;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;

/**
 * Server-side owner of all chess games. Session state is touched on the
 * server thread; the engine search runs on a single background daemon thread
 * and hands its move back through a queue polled in {@link #tick}.
 */
public final class ChessSessionManager {
    public static final ChessSessionManager INSTANCE = new ChessSessionManager();

    /**
     * Both limits are squared so they compare directly with distanceToSqr: 64 means 8 blocks to
     * start a game, and 256 means 16 blocks before a game is abandoned, so a player may drift
     * somewhat after starting.
     */
    private static final double START_DISTANCE_SQ = 8 * 8;
    private static final double ABANDON_DISTANCE_SQ = 16 * 16;
    /**
     * At the usual 20 server ticks per second, sessions are validated about once a second.
     */
    private static final int VALIDATE_EVERY_TICKS = 20;
    /**
     * The think target is 300 plus nextInt(1200), so 300 to 1499 ms.
     */
    private static final int MIN_THINK_MS = 300;
    private static final int EXTRA_THINK_MS = 1200;

    /**
     * Both maps hold the same session objects; a session is put into both together and removed
     * from both in endSession.
     */
    private final Map<UUID, ChessSession> byPlayer = new HashMap<>();
    private final Map<UUID, ChessSession> byVillager = new HashMap<>();
    /**
     * Written by the engine thread and polled by the server thread, so it must be a concurrent
     * queue.
     */
    private final ConcurrentLinkedQueue<PendingAiMove> completedSearches = new ConcurrentLinkedQueue<>();
    private final AtomicInteger nextGameId = new AtomicInteger(1);
    private ExecutorService engineExecutor;
    private int tickCounter;

    /**
     * expectedMovesMade stamps the position the search started from, so a result is applied only
     * if no move has been made since.
     */
    private record PendingAiMove(UUID playerId, int gameId, int expectedMovesMade, int move) {
    }

    private ChessSessionManager() {
    }

    public void startGame(ServerPlayer player) {
        // A game starts only from an open merchant screen whose trader is a living villager within
        // 8 blocks.
        if (!(player.containerMenu instanceof MerchantMenu menu)) return;
        if (!(((MerchantMenuAccessor) menu).villagerchess$getTrader() instanceof Villager villager)) return;
        if (!villager.isAlive() || villager.distanceToSqr(player) > START_DISTANCE_SQ) return;
        if (byVillager.containsKey(villager.getUUID())) {
            player.sendOverlayMessage(Component.translatable("villagerchess.busy"));
            return;
        }
        // one game per player: starting a new one abandons the previous quietly
        endSession(byPlayer.get(player.getUUID()), null);

        int level = villager.getVillagerData().level();
        ChessSession session = new ChessSession(nextGameId.getAndIncrement(), player.getUUID(), villager, level);
        byPlayer.put(player.getUUID(), session);
        byVillager.put(villager.getUUID(), session);
        // The trade screen is closed before the open payload delivers the starting FEN and the
        // villager's entity id to the client.
        player.closeContainer();
        ServerPlayNetworking.send(player, new ChessOpenS2C(session.gameId,
                villager.getDisplayName().getString(), level, session.board.toFen(), villager.getId()));
        VillagerChess.LOGGER.debug("chess game {} started: {} vs villager level {}",
                session.gameId, player.getGameProfile().name(), level);
    }

    public void handleMove(ServerPlayer player, ChessMoveC2S payload) {
        ChessSession session = byPlayer.get(player.getUUID());
        // A wrong game id drops moves aimed at an earlier game; isPlayersTurn also rejects moves
        // while a search is pending.
        if (session == null || session.gameId != payload.gameId() || !session.isPlayersTurn()) return;
        // only a move found among the legal moves is accepted
        int move = findLegalMove(session.board, payload.from(), payload.to(), payload.promotion());
        if (move == Move.NONE) return; // stale or impossible; drop silently
        applyMove(session, move);

        // The outcome is read from the board after the move, and the state is sent first, so a
        // finished game still shows its final position; endSession with null sends nothing more.
        ChessOutcome outcome = currentOutcome(session.board);
        sendState(player, session, move, outcome);
        if (outcome.isOver()) {
            villagerReaction(session, outcome);
            endSession(session, null);
        } else {
            // scheduleAiMove sets aiThinking, which blocks further player moves until tick accepts
            // the result.
            scheduleAiMove(session);
        }
    }

    public void handleResign(ServerPlayer player, int gameId) {
        ChessSession session = byPlayer.get(player.getUUID());
        if (session == null || session.gameId != gameId) return;
        // Passing the outcome to endSession sends the end notice with PLAYER_RESIGNED.
        villagerReaction(session, ChessOutcome.PLAYER_RESIGNED);
        endSession(session, ChessOutcome.PLAYER_RESIGNED);
    }

    public void onDisconnect(ServerPlayer player) {
        endSession(byPlayer.get(player.getUUID()), null);
    }

    public void tick(MinecraftServer server) {
        PendingAiMove pending;
        // The whole queue is drained each tick, so several results never wait across ticks.
        while ((pending = completedSearches.poll()) != null) {
            ChessSession session = byPlayer.get(pending.playerId());
            // ignore results for a vanished game or a position that has since moved on
            if (session == null || session.gameId != pending.gameId()
                    || session.movesMade != pending.expectedMovesMade()) continue;
            // aiThinking is cleared only for a result that passed the stale check.
            session.aiThinking = false;
            ServerPlayer player = server.getPlayerList().getPlayer(pending.playerId());
            // An offline player or an engine that found no move ends the game without notice.
            if (player == null || pending.move() == Move.NONE) {
                endSession(session, null);
                continue;
            }
            applyMove(session, pending.move());
            ChessOutcome outcome = currentOutcome(session.board);
            sendState(player, session, pending.move(), outcome);
            if (outcome.isOver()) {
                villagerReaction(session, outcome);
                endSession(session, null);
            }
        }

        if (++tickCounter % VALIDATE_EVERY_TICKS != 0) return;
        // endSession removes entries from byPlayer, so the loop walks an array copy to avoid a
        // ConcurrentModificationException.
        for (ChessSession session : byPlayer.values().toArray(new ChessSession[0])) {
            ServerPlayer player = server.getPlayerList().getPlayer(session.playerId);
            if (player == null) {
                endSession(session, null);
            } else if (!session.villager.isAlive() || session.villager.isRemoved()
                    || session.villager.distanceToSqr(player) > ABANDON_DISTANCE_SQ) {
                notifyEnd(player, session, ChessOutcome.ABANDONED);
                endSession(session, null);
            }
        }
    }

    public void shutdown() {
        // Stop flags end running searches; shutdownNow interrupts a sleeping worker, and nulling
        // the executor lets the next search create a new one.
        for (ChessSession session : byPlayer.values()) session.stop.set(true);
        byPlayer.clear();
        byVillager.clear();
        completedSearches.clear();
        if (engineExecutor != null) {
            engineExecutor.shutdownNow();
            engineExecutor = null;
        }
    }

    private void scheduleAiMove(ChessSession session) {
        session.aiThinking = true;
        // The engine gets its own copy, so the server thread can change the live board without
        // racing the search.
        Board snapshot = session.board.copy();
        int expectedMovesMade = session.movesMade;
        executor().submit(() -> {
            long start = System.nanoTime();
            // The stop supplier lets endSession or shutdown cut a search short.
            int move = Engine.findMove(snapshot, session.profile, session.random, session.stop::get);
            // deliberate "thinking": a jittered floor before the move shows up
            long targetMs = MIN_THINK_MS + session.random.nextInt(EXTRA_THINK_MS);
            long spent = (System.nanoTime() - start) / 1_000_000L;
            if (spent < targetMs && !session.stop.get()) {
                try {
                    Thread.sleep(targetMs - spent);
                } catch (InterruptedException interrupted) {
                    // The interrupt flag is restored and the result dropped, which is what
                    // shutdownNow relies on.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // Checked again after the sleep because the session may have ended meanwhile.
            if (!session.stop.get()) {
                completedSearches.add(new PendingAiMove(session.playerId, session.gameId, expectedMovesMade, move));
            }
        });
    }

    private void applyMove(ChessSession session, int move) {
        // movesMade counts both sides' moves, which makes it the stamp used to reject stale search
        // results.
        session.board.makeMove(move);
        session.movesMade++;
    }

    private void sendState(ServerPlayer player, ChessSession session, int lastMove, ChessOutcome outcome) {
        // The final flag is true when White, the player, is to move.
        ServerPlayNetworking.send(player, new ChessStateS2C(session.gameId, session.board.toFen(),
                Move.from64(lastMove), Move.to64(lastMove), outcome.ordinal(),
                session.board.sideToMove() == Board.WHITE));
    }

    private void notifyEnd(ServerPlayer player, ChessSession session, ChessOutcome outcome) {
        // From and to of -1 mark a notice that carries no move, and the player is never shown as
        // to move.
        ServerPlayNetworking.send(player, new ChessStateS2C(session.gameId, session.board.toFen(),
                -1, -1, outcome.ordinal(), false));
    }

    private void endSession(ChessSession session, ChessOutcome announce) {
        if (session == null) return;
        // Setting stop before removal ensures a running search discards its result instead of
        // queueing it.
        session.stop.set(true);
        byPlayer.remove(session.playerId);
        byVillager.remove(session.villager.getUUID());
        if (announce != null) {
            // The player is looked up through the villager's server; with no server, no notice is
            // sent.
            ServerPlayer player = session.villager.level().getServer() == null ? null
                    : session.villager.level().getServer().getPlayerList().getPlayer(session.playerId);
            if (player != null) notifyEnd(player, session, announce);
        }
    }

    private static void villagerReaction(ChessSession session, ChessOutcome outcome) {
        // A dead villager gives no reaction.
        if (!session.villager.isAlive()) return;
        switch (outcome) {
            case PLAYER_WON -> session.villager.playSound(SoundEvents.VILLAGER_NO);
            case VILLAGER_WON, PLAYER_RESIGNED ->
                    session.villager.playSound(SoundEvents.VILLAGER_CELEBRATE);
            case DRAW_STALEMATE, DRAW_FIFTY_MOVE, DRAW_REPETITION, DRAW_INSUFFICIENT_MATERIAL ->
                    session.villager.playSound(SoundEvents.VILLAGER_YES);
            // ONGOING and ABANDONED reach this branch.
            default -> { /* other outcomes: no villager reaction */ }
        }
    }

    /**
     * Client coordinates are trusted only when they match a move the board itself generated,
     * including the promotion piece.
     */
    private static int findLegalMove(Board board, int from, int to, int promotion) {
        for (int move : board.legalMoves()) {
            if (Move.from64(move) == from && Move.to64(move) == to
                    && Move.promotion(move) == promotion) {
                return move;
            }
        }
        return Move.NONE;
    }

    private static ChessOutcome currentOutcome(Board board) {
        return switch (board.status()) {
            case ONGOING -> ChessOutcome.ONGOING;
            // the side to move has been mated; the opponent delivered it
            case CHECKMATE -> board.sideToMove() == Board.WHITE ? ChessOutcome.VILLAGER_WON : ChessOutcome.PLAYER_WON;
            case STALEMATE -> ChessOutcome.DRAW_STALEMATE;
            case DRAW_FIFTY_MOVE -> ChessOutcome.DRAW_FIFTY_MOVE;
            case DRAW_REPETITION -> ChessOutcome.DRAW_REPETITION;
            case DRAW_INSUFFICIENT_MATERIAL -> ChessOutcome.DRAW_INSUFFICIENT_MATERIAL;
        };
    }

    private ExecutorService executor() {
        if (engineExecutor == null) {
            // Created lazily; one thread runs searches one at a time in submission order, and as a
            // daemon it does not keep the JVM alive.
            engineExecutor = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "villagerchess-engine");
                thread.setDaemon(true);
                return thread;
            });
        }
        return engineExecutor;
    }
}
