package com.gartaren.villagerchess.client.gui;

import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.Move;
import com.gartaren.villagerchess.chess.San;
import com.gartaren.villagerchess.chess.Sq;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessOutcome;
import com.gartaren.villagerchess.net.ChessStateS2C;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Mirror of the authoritative game on the client: a {@link Board} rebuilt from
 * every server FEN, the match state, and the logic the screen needs to turn
 * clicks into moves.
 */
public final class ClientChessGame {
    // Pawn-unit material values, indexed by piece type.
    private static final int[] PAWN_UNITS = {0, 1, 3, 3, 5, 9, 0};
    /**
     * Starting count of each piece type, indexed like PAWN_UNITS; the king entry is never read
     * because the capture tray stops at the queen.
     */
    private static final int[] START_COUNTS = {0, 8, 2, 2, 2, 1, 1};

    /** The sound a confirmed state change should trigger. */
    public enum MoveSound {NONE, MOVE, CAPTURE}

    public final int gameId;
    public final String villagerName;
    public final int villagerLevel;
    public final LivingEntity villagerEntity; // may be null if the entity is not loaded client-side
    public Board board;

    public ChessOutcome outcome = ChessOutcome.ONGOING;
    public boolean playerToMove = true;
    public int lastFrom = -1;
    public int lastTo = -1;
    public final List<String> sanHistory = new ArrayList<>();

    /**
     * The SAN history starts empty, so the first server state must carry ply 1 to be recorded.
     */
    public ClientChessGame(ChessOpenS2C payload) {
        this.gameId = payload.gameId();
        this.villagerName = payload.villagerName();
        this.villagerLevel = payload.villagerLevel();
        this.board = Board.fromFen(payload.fen());
        // With no client level loaded, villagerEntity stays null.
        Entity entity = Minecraft.getInstance().level == null ? null
                : Minecraft.getInstance().level.getEntity(payload.villagerEntityId());
        this.villagerEntity = entity instanceof LivingEntity living ? living : null;
    }

    /** Adopts an authoritative server state, extending the SAN history when the move is new. */
    public MoveSound applyServerState(ChessStateS2C payload) {
        MoveSound sound = MoveSound.NONE;
        // A genuinely new move announces itself by advancing the ply count; lastFrom >= 0
        // guards against the end-of-game notice, which carries coordinates -1.
        if (payload.lastFrom() >= 0 && plyOf(payload.fen()) == sanHistory.size() + 1) {
            // Must run while board still holds the position before the move, since the move is
            // matched against its legal moves.
            int move = deriveMove(payload);
            if (move != Move.NONE) {
                sound = board.isCapture(move) ? MoveSound.CAPTURE : MoveSound.MOVE;
                sanHistory.add(San.of(board, move)); // before adopting the new board
            }
        }
        this.board = Board.fromFen(payload.fen());
        this.outcome = payload.outcome();
        // A finished game never leaves the player to move, whatever the server flag says.
        this.playerToMove = payload.playerToMove() && !outcome.isOver();
        this.lastFrom = payload.lastFrom();
        this.lastTo = payload.lastTo();
        return sound;
    }

    /** Applies the player's move locally before the server confirms it. */
    public MoveSound applyLocalMove(int move) {
        // The capture test and SAN need the board before makeMove, so both come first.
        MoveSound sound = board.isCapture(move) ? MoveSound.CAPTURE : MoveSound.MOVE;
        sanHistory.add(San.of(board, move));
        board.makeMove(move);
        this.playerToMove = false;
        this.lastFrom = Move.from64(move);
        this.lastTo = Move.to64(move);
        return sound;
    }

    /** Destination squares the selected piece can move to on the current board. */
    public List<Integer> legalTargets(int from) {
        List<Integer> targets = new ArrayList<>();
        // Empty list when it is not the player's turn or the game is over, so nothing can be
        // selected.
        if (!playerToMove || outcome.isOver()) return targets;
        for (int move : board.legalMoves()) {
            // Promotion moves share one target square (one move per promotion piece), so
            // duplicates are skipped.
            if (Move.from64(move) == from && !targets.contains(Move.to64(move))) {
                targets.add(Move.to64(move));
            }
        }
        return targets;
    }

    /**
     * Resolves a from-square/to-square/promotion triple to the matching legal move,
     * or {@link Move#NONE} when no legal move matches.
     */
    public int findMove(int from, int to, int promotion) {
        // Promotion must match exactly; non-promotion moves carry 0 here.
        for (int move : board.legalMoves()) {
            if (Move.from64(move) == from && Move.to64(move) == to
                    && Move.promotion(move) == promotion) {
                return move;
            }
        }
        return Move.NONE;
    }

    /** Whether any move through this pair promotes — so a promotion GUI can be offered first. */
    public boolean isPromotion(int from, int to) {
        for (int move : board.legalMoves()) {
            if (Move.from64(move) == from && Move.to64(move) == to
                    && Move.promotion(move) != 0) return true;
        }
        return false;
    }

    /** Captured pieces of {@code color}, highest value first — for the capture tray. */
    public List<Integer> capturedPieces(int color) {
        // color must be 1 or -1, the sign of that side's pieces; counts are indexed by piece type.
        int[] counts = new int[7];
        for (int sq = 0; sq < 64; sq++) {
            int piece = board.pieceAt(sq);
            if (piece != 0 && Integer.signum(piece) == color) {
                counts[Math.abs(piece)]++;
            }
        }
        List<Integer> lost = new ArrayList<>();
        // queen down to pawn
        for (int type = Board.QUEEN; type >= Board.PAWN; type--) {
            // A type with more pieces on board than at the start, for example after a promotion,
            // gives a negative bound and adds nothing.
            for (int i = 0; i < START_COUNTS[type] - counts[type]; i++) lost.add(type);
        }
        return lost;
    }

    /** Material balance in pawn units from White's perspective (positive = White ahead). */
    public int materialDiff() {
        int diff = 0;
        for (int sq = 0; sq < 64; sq++) {
            int piece = board.pieceAt(sq);
            // Example: White queen against Black rook gives 9 - 5 = +4; kings count 0.
            if (piece != 0) diff += Integer.signum(piece) * PAWN_UNITS[Math.abs(piece)];
        }
        return diff;
    }

    /**
     * Rebuilds the move the server applied from the coordinates in the payload by
     * matching it against the legal moves of the current board.
     */
    private int deriveMove(ChessStateS2C p) {
        int promotion = 0;
        int moving = board.pieceAt(p.lastFrom());
        int toRank = Sq.rank(p.lastTo());
        // Either colour's last rank counts.
        if (Math.abs(moving) == Board.PAWN && (toRank == 0 || toRank == 7)) {
            // a pawn reaching the last rank: read the promoted piece from the new board
            promotion = Math.abs(Board.fromFen(p.fen()).pieceAt(p.lastTo()));
        }
        return findMove(p.lastFrom(), p.lastTo(), promotion);
    }

    /** ply 0 = White to move; derived from the fullmove counter and the side to move. */
    private static int plyOf(String fen) {
        // Example: "... b KQkq - 0 3" gives (3 - 1) * 2 + 1 = 5. Without a sixth field the
        // fullmove defaults to 1; a FEN with fewer than two fields or a non-numeric counter
        // throws.
        String[] f = fen.trim().split("\\s+");
        int fullmove = f.length > 5 ? Integer.parseInt(f[5]) : 1;
        return (fullmove - 1) * 2 + (f[1].equals("b") ? 1 : 0);
    }
}
