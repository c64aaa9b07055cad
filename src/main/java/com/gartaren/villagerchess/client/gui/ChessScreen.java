/*
 * Draws a ClientChessGame as an interactive board and turns mouse input into moves sent to the
 * server. Each frame, extractRenderState layers the board, coordinates, villager panel, info panel
 * and status line, then adds the dragged piece, promotion picker and end banner above them.
 * Pressing, dragging and releasing update the shared selection and drag fields. attemptMove either
 * opens the promotion picker or calls sendMove, which applies the move locally before sending it.
 * onServerState overwrites the local game with the server's state and resets the selection;
 * closing while the game is still live sends a resignation.
 */
package com.gartaren.villagerchess.client.gui;

import com.gartaren.villagerchess.VillagerChess;
import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.Move;
import com.gartaren.villagerchess.chess.Sq;
import com.gartaren.villagerchess.net.ChessMoveC2S;
import com.gartaren.villagerchess.net.ChessOutcome;
import com.gartaren.villagerchess.net.ChessResignC2S;
import com.gartaren.villagerchess.net.ChessStateS2C;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * The chess board. Left-click a piece (or drag it) then the target square to move; shows
 * coordinates, the villager portrait, captured pieces with a material indicator, the move
 * list, a promotion picker and a game-end banner.
 * While the game is live, closing the screen resigns.
 */
public class ChessScreen extends Screen {
    /**
     * Sprite sheet of 384x128 pixels: six 64-pixel columns indexed by piece type minus one, with
     * positive pieces on the top row and negative pieces on the bottom row.
     */
    private static final Identifier PIECES = VillagerChess.id("textures/gui/pieces.png");

    private static final int LIGHT_SQUARE = 0xFFEBD6B0;
    private static final int DARK_SQUARE = 0xFFA97A50;
    private static final int FRAME_OUTER = 0xFF3A2E20;
    private static final int FRAME_INNER = 0xFF6B573F;
    private static final int SELECTED_TINT = 0x80FFE94D;
    private static final int LAST_MOVE_TINT = 0x5FFFC83C;
    private static final int TARGET_DOT = 0xB33FA34D;
    private static final int CHECK_TINT = 0x70FF3030;
    private static final int HOVER_TINT = 0x28FFFFFF;
    private static final int PANEL = 0xE0242018;
    private static final int COORD_COLOR = 0xFFC8B490;
    private static final int MUTED_TEXT = 0xFFB0A890;

    /**
     * Order of the picker cells; handlePromotionClick maps the clicked cell index straight into
     * this array.
     */
    private static final int[] PROMO_CHOICES = {Board.QUEEN, Board.ROOK, Board.BISHOP, Board.KNIGHT};

    private static final int VILLAGER_PANEL_W = 70;
    private static final int INFO_PANEL_W = 96;
    private static final int MINI_PIECE = 10;

    private final ClientChessGame game;

    /**
     * Board cell size in pixels, recomputed by init and clamped to 14..32.
     */
    private int square;
    private int boardX;
    private int boardY;
    private int villagerX;
    private int infoX;

    /**
     * -1 means nothing is selected; targets then holds no squares.
     */
    private int selected = -1;
    private List<Integer> targets = List.of();

    /**
     * While promoFrom is not -1 the picker is open, and hover, dragging and board clicks are all
     * suspended.
     */
    private int promoFrom = -1;
    private int promoTo = -1;

    /**
     * dragFrom is set when a player piece is pressed, but dragging only turns true once
     * mouseDragged fires, so a plain click is never treated as a drop.
     */
    private int dragFrom = -1;
    private boolean dragging;
    private double dragX;
    private double dragY;

    private Button actionButton;
    /**
     * Makes sure the win sound plays at most once for this screen.
     */
    private boolean playedEndSound;

    public ChessScreen(ClientChessGame game) {
        super(Component.translatable("villagerchess.title", game.villagerName));
        this.game = game;
    }

    /**
     * The client entrypoint compares this with incoming state payloads so that only the matching
     * screen is updated.
     */
    public int gameId() {
        return game.gameId;
    }

    public void onServerState(ChessStateS2C payload) {
        // Read before applying the payload, so the win sound plays only when the game switches to
        // PLAYER_WON, not on later updates of a finished game.
        boolean wasOver = game.outcome.isOver();
        playSound(game.applyServerState(payload));
        // Any local selection may no longer be valid after the server's position arrives, so it is
        // dropped.
        selected = -1;
        targets = List.of();
        clearDrag();
        if (!wasOver && game.outcome == ChessOutcome.PLAYER_WON && !playedEndSound) {
            playedEndSound = true;
            playUiSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 1.0f, 0.9f);
        }
        if (actionButton != null && game.outcome.isOver()) {
            actionButton.setMessage(Component.translatable("villagerchess.close"));
        }
    }

    @Override
    protected void init() {
        // Fill the available height; shrink when the screen is too small for the panels too.
        int availH = (height - 70) / 8;
        int availW = (width - 70 - INFO_PANEL_W - 44) / 8;
        square = Math.clamp(Math.min(availH, availW), 14, 32);

        int clusterW = VILLAGER_PANEL_W + 8 + MINI_PIECE + 8 * square + 8 + INFO_PANEL_W;
        int clusterX = Math.max(4, (width - clusterW) / 2);
        villagerX = clusterX;
        // The MINI_PIECE gap between the villager panel and the board holds the rank labels drawn
        // at boardX - 10.
        boardX = clusterX + VILLAGER_PANEL_W + 8 + MINI_PIECE;
        infoX = boardX + 8 * square + 8;
        boardY = Math.max(24, (height - (8 * square + 48)) / 2 + 14);

        // Placed right-aligned below the board, under the coordinates and status line; its label
        // follows the outcome that is current when init runs.
        actionButton = addRenderableWidget(Button.builder(Component.translatable(
                        game.outcome.isOver() ? "villagerchess.close" : "villagerchess.resign"),
                b -> onClose())
                .bounds(boardX + 8 * square - 60, boardY + 8 * square + 26, 60, 16)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gg, mouseX, mouseY, partialTick);
        // Everything drawn after this call layers above what super produced.
        gg.nextStratum();
        gg.centeredText(font, title, width / 2, boardY - 16, 0xFFFFFFFF);
        drawBoard(gg, mouseX, mouseY);
        drawCoordinates(gg);
        drawVillagerPanel(gg, mouseX, mouseY);
        drawInfoPanel(gg);
        // Drawn at +15, between the file letters at +4 and the action button at +26.
        gg.centeredText(font, statusLine(), boardX + 4 * square, boardY + 8 * square + 15, MUTED_TEXT);
        // Drawn after the panels so the piece under the cursor stays on top, centred on the
        // pointer.
        if (dragging && dragFrom != -1) {
            int piece = game.board.pieceAt(dragFrom);
            if (piece != 0) {
                drawPiece(gg, piece, (int) dragX - square / 2, (int) dragY - square / 2, square);
            }
        }
        if (promoFrom != -1) {
            drawPromotionPicker(gg);
        }
        if (game.outcome.isOver()) {
            drawEndBanner(gg);
        }
    }

    private void drawBoard(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        // Raised frame border.
        gg.fill(boardX - 6, boardY - 6, boardX + 8 * square + 6, boardY + 8 * square + 6, FRAME_OUTER);
        gg.fill(boardX - 2, boardY - 2, boardX + 8 * square + 2, boardY + 8 * square + 2, FRAME_INNER);
        // The hover tint shows only when a click could act: it is the player's turn, the game is
        // live and no picker is open.
        int hovered = (game.playerToMove && !game.outcome.isOver() && promoFrom == -1)
                ? squareAt(mouseX, mouseY) : -1;
        // Squares are numbered rank * 8 + file; cellY flips the ranks so that rank 1 sits at the
        // bottom.
        for (int sq = 0; sq < 64; sq++) {
            int x = cellX(sq);
            int y = cellY(sq);
            gg.fill(x, y, x + square, y + square,
                    ((Sq.rank(sq) + Sq.file(sq)) % 2 == 0) ? DARK_SQUARE : LIGHT_SQUARE);
            if (sq == game.lastFrom || sq == game.lastTo) {
                gg.fill(x, y, x + square, y + square, LAST_MOVE_TINT);
            }
            if (sq == hovered) {
                gg.fill(x, y, x + square, y + square, HOVER_TINT);
            }
        }
        if (selected != -1) {
            gg.fill(cellX(selected), cellY(selected), cellX(selected) + square, cellY(selected) + square,
                    SELECTED_TINT);
        }
        if (game.playerToMove && game.board.inCheck()) {
            // Only the player's (White) king is tinted, and only on the player's turn.
            int kingSq = findKing();
            if (kingSq != -1) {
                gg.fill(cellX(kingSq), cellY(kingSq), cellX(kingSq) + square, cellY(kingSq) + square, CHECK_TINT);
            }
        }
        for (int sq = 0; sq < 64; sq++) {
            // The dragged piece follows the cursor (drawn last); its origin shows empty.
            if (dragging && sq == dragFrom) {
                continue;
            }
            int piece = game.board.pieceAt(sq);
            if (piece != 0) {
                drawPiece(gg, piece, cellX(sq), cellY(sq), square);
            }
        }
        // Legal-move targets last so dots render above pieces and hover tint.
        for (int target : targets) {
            // The dot edges are cx - dot/2 and cx + dot - dot/2, so the width is exactly dot even
            // when dot is odd. For example, square 14 gives dot 3, spanning cx-1 to cx+2.
            int dot = Math.max(3, square / 4);
            int cx = cellX(target) + square / 2;
            int cy = cellY(target) + square / 2;
            gg.fill(cx - dot / 2, cy - dot / 2, cx + dot - dot / 2, cy + dot - dot / 2, TARGET_DOT);
        }
    }

    private void drawCoordinates(GuiGraphicsExtractor gg) {
        for (int file = 0; file < 8; file++) {
            gg.centeredText(font, String.valueOf((char) ('a' + file)),
                    boardX + file * square + square / 2, boardY + 8 * square + 4, COORD_COLOR);
        }
        // Ranks count upward from the bottom row, matching cellY.
        for (int rank = 0; rank < 8; rank++) {
            gg.text(font, String.valueOf((char) ('1' + rank)),
                    boardX - 10, boardY + (7 - rank) * square + square / 2 - 4, COORD_COLOR);
        }
    }

    private void drawVillagerPanel(GuiGraphicsExtractor gg, int mouseX, int mouseY) {
        int right = villagerX + VILLAGER_PANEL_W;
        int bottom = boardY + 8 * square;
        gg.fill(villagerX - 2, boardY - 2, right + 2, bottom + 2, FRAME_OUTER);
        gg.fill(villagerX, boardY, right, bottom, PANEL);
        if (game.villagerEntity != null && !game.villagerEntity.isRemoved()) {
            // The entity is sized from the board height; square 32 gives (int)(256 * 0.34) = 87.
            InventoryScreen.extractEntityInInventoryFollowsMouse(gg,
                    villagerX, boardY, right, bottom, (int) (8 * square * 0.34f), 0.0625f,
                    mouseX, mouseY, game.villagerEntity);
        }
        if (!game.playerToMove && !game.outcome.isOver()) {
            // Cycles 0..3 trailing dots, one step every 300 ms.
            int dots = (int) ((System.currentTimeMillis() / 300) % 4);
            gg.centeredText(font, Component.translatable("villagerchess.thinking").append(".".repeat(dots)),
                    villagerX + VILLAGER_PANEL_W / 2, bottom - 12, 0xFFFFF0A0);
        }
        gg.centeredText(font, Component.literal(game.villagerName),
                villagerX + VILLAGER_PANEL_W / 2, bottom + 4, 0xFFFFFFFF);
        gg.centeredText(font, Component.translatable("merchant.level." + game.villagerLevel),
                villagerX + VILLAGER_PANEL_W / 2, bottom + 14, MUTED_TEXT);
    }

    private void drawInfoPanel(GuiGraphicsExtractor gg) {
        int diff = game.materialDiff();
        // Black's pieces go in the first row. The lead label appears beside whichever side is
        // ahead, and no label is shown when diff is 0.
        drawCaptureRow(gg, game.capturedPieces(Board.BLACK), true, infoX, boardY,
                diff > 0 ? "+" + diff : null);
        // Example: diff 3 labels the first row "+3", diff -2 labels the second row "+2", and diff
        // 0 labels neither.
        drawCaptureRow(gg, game.capturedPieces(Board.WHITE), false, infoX, boardY + 13,
                diff < 0 ? "+" + -diff : null);
        int listY = boardY + 30;
        // Square 32 fits (256-32)/10 = 22 lines. With 30 lines, start = 8, so only the newest 22
        // are shown.
        int maxLines = Math.max(1, (8 * square - 32) / 10);
        List<String> lines = moveLines();
        int start = Math.max(0, lines.size() - maxLines);
        for (int i = start; i < lines.size(); i++) {
            gg.text(font, lines.get(i), infoX + 2, listY + (i - start) * 10, MUTED_TEXT);
        }
    }

    private void drawCaptureRow(GuiGraphicsExtractor gg, List<Integer> types, boolean blackPieces,
                                int x, int y, String diffLabel) {
        // The empty and single-piece cases skip the division, which avoids dividing by zero.
        // Longer rows squeeze into 72 pixels: nine pieces get step 8 and overlap by 2, while seven
        // or fewer keep the full 10.
        int step = (types.size() <= 1) ? MINI_PIECE : Math.min(MINI_PIECE, (INFO_PANEL_W - 24) / types.size());
        for (int i = 0; i < types.size(); i++) {
            // types holds unsigned piece types; the sheet row comes from blackPieces instead of a
            // sign, and each 64x64 cell is scaled down to MINI_PIECE.
            float u = (types.get(i) - 1) * 64f;
            gg.blit(RenderPipelines.GUI_TEXTURED, PIECES, x + i * step, y, u, blackPieces ? 64f : 0f,
                    MINI_PIECE, MINI_PIECE, 64, 64, 384, 128);
        }
        if (diffLabel != null) {
            gg.text(font, diffLabel, x + INFO_PANEL_W - 18, y + 1, 0xFF7FD87F);
        }
    }

    private List<String> moveLines() {
        List<String> lines = new ArrayList<>();
        // Pairs plies into numbered lines: ["e4","e5","Nf3"] becomes "1. e4 e5" and "2. Nf3".
        for (int i = 0; i < game.sanHistory.size(); i += 2) {
            String line = (i / 2 + 1) + ". " + game.sanHistory.get(i);
            if (i + 1 < game.sanHistory.size()) {
                line += " " + game.sanHistory.get(i + 1);
            }
            lines.add(line);
        }
        return lines;
    }

    private void drawPromotionPicker(GuiGraphicsExtractor gg) {
        // Higher stratum: the piece textures above must not render behind the picker.
        gg.nextStratum();
        // Darkens the whole framed board so the picker stands out.
        gg.fill(boardX - 6, boardY - 6, boardX + 8 * square + 6, boardY + 8 * square + 6, 0x90000000);
        // This geometry must match handlePromotionClick exactly, or clicks will land on the wrong
        // choice. Four cells of square + 8 are centred on the board.
        int cell = square + 8;
        int x0 = boardX + 4 * square - 2 * cell;
        int y0 = boardY + 4 * square - cell / 2;
        gg.fill(x0 - 4, y0 - 4, x0 + 4 * cell + 4, y0 + cell + 4, 0xF0141210);
        for (int i = 0; i < PROMO_CHOICES.length; i++) {
            drawPiece(gg, PROMO_CHOICES[i], x0 + i * cell + 4, y0 + 4, square);
        }
    }

    private void drawEndBanner(GuiGraphicsExtractor gg) {
        gg.nextStratum();
        // Dims the whole screen; in this state any left click closes, as mouseClicked shows.
        gg.fill(0, 0, width, height, 0x70101010);
        int cx = boardX + 4 * square;
        int cy = boardY + 4 * square;
        gg.fill(cx - 90, cy - 26, cx + 90, cy + 26, 0xF01E1A14);
        gg.fill(cx - 90, cy - 26, cx + 90, cy - 24, FRAME_INNER);
        gg.fill(cx - 90, cy + 24, cx + 90, cy + 26, FRAME_INNER);
        gg.pose().pushMatrix();
        gg.pose().scale(2.0f, 2.0f);
        // Coordinates are halved because of the 2x scale; for example, cx = 242 draws at 121,
        // which lands back at 242 on screen.
        gg.centeredText(font, bannerTitle(), cx / 2, (cy - 14) / 2, 0xFFFFE080);
        gg.pose().popMatrix();
        gg.centeredText(font, Component.translatable("villagerchess.banner.close_hint"), cx, cy + 8, MUTED_TEXT);
    }

    private Component bannerTitle() {
        return switch (game.outcome) {
            case PLAYER_WON -> Component.translatable("villagerchess.banner.win");
            case VILLAGER_WON -> Component.translatable("villagerchess.banner.loss");
            case PLAYER_RESIGNED -> Component.translatable("villagerchess.status.resigned");
            case ABANDONED -> Component.translatable("villagerchess.status.abandoned");
            // Covers draws and any other finished outcome not listed above.
            default -> Component.translatable("villagerchess.banner.draw");
        };
    }

    private void drawPiece(GuiGraphicsExtractor gg, int piece, int x, int y, int size) {
        // Example: piece -2 gives u = 64 and v = 64, the second column of the bottom row.
        float u = (Math.abs(piece) - 1) * 64f;
        float v = (piece > 0) ? 0f : 64f;
        gg.blit(RenderPipelines.GUI_TEXTURED, PIECES, x, y, u, v, size, size, 64, 64, 384, 128);
    }

    private Component statusLine() {
        // Empty once the game is over, because the end banner shows the result.
        if (game.outcome != ChessOutcome.ONGOING) {
            return Component.empty();
        }
        if (!game.playerToMove) {
            return Component.translatable("villagerchess.status.thinking", game.villagerName);
        }
        if (game.board.inCheck()) {
            return Component.translatable("villagerchess.status.your_move_check");
        }
        return Component.translatable("villagerchess.status.your_move");
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so the action button works even while the picker or banner
        // is showing.
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        if (event.button() != 0) {
            return false;
        }
        int x = (int) event.x();
        int y = (int) event.y();
        // Any left click on a finished game closes it; onClose does not resign in that case.
        if (game.outcome.isOver()) {
            onClose();
            return true;
        }
        if (promoFrom != -1) {
            handlePromotionClick(x, y);
            return true;
        }
        // Clicks are ignored while the villager is to move, so no selection can start.
        if (!game.playerToMove) {
            return false;
        }
        int sq = squareAt(x, y);
        if (sq == -1) {
            clearSelection();
            return false;
        }
        // Clicking a legal target moves there. Clicking another player piece instead re-selects
        // it, which lets the player switch pieces without deselecting first.
        if (selected != -1 && targets.contains(sq)) {
            attemptMove(selected, sq);
            clearSelection();
        } else if (game.board.pieceAt(sq) > 0) {
            selected = sq;
            targets = game.legalTargets(sq);
            dragFrom = sq;
            dragging = false;
        } else {
            clearSelection();
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragXAmount, double dragYAmount) {
        // A drag only begins from a press that set dragFrom, and never while the picker is open.
        if (dragFrom != -1 && game.playerToMove && promoFrom == -1) {
            dragging = true;
            dragX = event.x();
            dragY = event.y();
            return true;
        }
        return super.mouseDragged(event, dragXAmount, dragYAmount);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // A plain click with no drag falls through to super, leaving the selection in place for a
        // second click.
        if (dragging && dragFrom != -1) {
            int sq = squareAt((int) event.x(), (int) event.y());
            // Valid drop -> move; anywhere else keeps the selection (click-click fallback).
            if (sq != -1 && sq != dragFrom && targets.contains(sq)) {
                attemptMove(dragFrom, sq);
                clearSelection();
            }
            clearDrag();
            return true;
        }
        return super.mouseReleased(event);
    }

    private void attemptMove(int from, int to) {
        // A promotion opens the picker and waits; the move is sent later from
        // handlePromotionClick.
        if (game.isPromotion(from, to)) {
            promoFrom = from;
            promoTo = to;
        } else {
            sendMove(from, to, 0);
        }
    }

    private void handlePromotionClick(int x, int y) {
        int cell = square + 8;
        int x0 = boardX + 4 * square - 2 * cell;
        int y0 = boardY + 4 * square - cell / 2;
        // Example: square 32 gives cell 40 and x0 = boardX + 48, so a click at x0 + 95 picks index
        // 2, BISHOP.
        if (y >= y0 && y < y0 + cell && x >= x0 && x < x0 + PROMO_CHOICES.length * cell) {
            sendMove(promoFrom, promoTo, PROMO_CHOICES[(x - x0) / cell]);
        }
        // The picker closes after any click, so a click outside the strip cancels the promotion.
        promoFrom = -1;
        promoTo = -1;
    }

    private void sendMove(int from, int to, int promotion) {
        int move = game.findMove(from, to, promotion);
        // A result of Move.NONE means no legal move matches from, to and promotion, so nothing is
        // applied or sent.
        if (move == Move.NONE) {
            return;
        }
        // The move is shown immediately; a later onServerState replaces the local game with
        // whatever the server reports.
        playSound(game.applyLocalMove(move));
        // Sends the raw from, to and promotion values, with 0 for non-promotion moves, rather than
        // the encoded move.
        ClientPlayNetworking.send(new ChessMoveC2S(game.gameId, from, to, promotion));
    }

    private void playSound(ClientChessGame.MoveSound sound) {
        switch (sound) {
            case MOVE -> playUiSound(SoundEvents.WOOD_PLACE, 1.4f, 0.5f);
            case CAPTURE -> playUiSound(SoundEvents.WOOD_BREAK, 1.1f, 0.6f);
            default -> { }
        }
    }

    private void playUiSound(SoundEvent event, float pitch, float volume) {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(event, pitch, volume));
    }

    private void clearSelection() {
        selected = -1;
        targets = List.of();
        clearDrag();
    }

    private void clearDrag() {
        dragFrom = -1;
        dragging = false;
    }

    /**
     * Returns the first square holding a positive KING value, which is the player's king, or -1 if
     * none is found.
     */
    private int findKing() {
        for (int sq = 0; sq < 64; sq++) {
            if (game.board.pieceAt(sq) == Board.KING) {
                return sq;
            }
        }
        return -1;
    }

    private int squareAt(int x, int y) {
        // floorDiv rejects points left of or above the board. Plain division would turn -0.5 into
        // 0 and wrongly accept file 0.
        int file = Math.floorDiv(x - boardX, square);
        int row = Math.floorDiv(y - boardY, square);
        if (file < 0 || file > 7 || row < 0 || row > 7) {
            return -1;
        }
        // Row 0 is rank 8. For example, square 32 at (boardX+70, boardY+10) gives file 2, row 0,
        // and square 58 (c8).
        return (7 - row) * 8 + file;
    }

    private int cellX(int sq) {
        return boardX + Sq.file(sq) * square;
    }

    private int cellY(int sq) {
        // The inverse of squareAt's row flip.
        return boardY + (7 - Sq.rank(sq)) * square;
    }

    @Override
    public void onClose() {
        // The action button and end-banner clicks also come here, so every way of leaving a live
        // game resigns it.
        if (!game.outcome.isOver()) {
            ClientPlayNetworking.send(new ChessResignC2S(game.gameId));
        }
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a singleplayer world from pausing while the board is open.
        return false;
    }
}
