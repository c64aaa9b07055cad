/*
 * Plays the mod's features through the world that WorldTest builds before each test: a test opens
 * the trade screen, clicks at GUI coordinates, sends payloads over the loopback as either player
 * and runs server ticks, then checks the recorded payloads with sent and lastState, the drawn
 * lines with drawn, and the printed overlay messages and sounds with heard. Most tests begin with
 * challenge, so the board is open before any move. WIRE is cleared only between tests, so when a
 * test replaces game its counts still include the earlier world's payloads.
 */
package com.gartaren.villagerchess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartaren.villagerchess.chess.Board;
import com.gartaren.villagerchess.chess.Sq;
import com.gartaren.villagerchess.client.gui.ChessScreen;
import com.gartaren.villagerchess.client.gui.ClientChessGame;
import com.gartaren.villagerchess.example.SingleplayerExample;
import com.gartaren.villagerchess.net.ChessChallengeC2S;
import com.gartaren.villagerchess.net.ChessMoveC2S;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessOutcome;
import com.gartaren.villagerchess.net.ChessResignC2S;
import com.gartaren.villagerchess.net.ChessStateS2C;
import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.Merchant;

import org.junit.jupiter.api.Test;

/** The mod's jobs, played through its entrypoints, the loopback, clicks on its screens and server ticks. */
class GameTest extends WorldTest {

    @Test
    void theTradeScreenGetsThePlayButtonUnderAWidgetInItsColumn() {
        // The GUI is made 240 high instead of the example's 360; the width stays 640.
        game.client.gui.height = 240;
        game.client.gui.setScreen(new MerchantScreen(Component.literal("Villager")) {
            @Override
            protected void init() {
                addRenderableWidget(Button.builder(Component.literal("Other"), b -> { })
                        .bounds(462, 37, 70, 20).build());
            }
        });
        // Index 1 is the mod's button only because this init added Other first; the expected spot
        // keeps Other's x of 462 and sits at 59, two pixels under Other's bottom edge at 37 + 20 =
        // 57.
        AbstractWidget play = game.client.gui.screen().children().get(1);
        assertEquals("Play Chess", play.getMessage().getString());
        assertEquals(462, play.getX());
        assertEquals(59, play.getY());
    }

    @Test
    void playOpensTheBoardForThatVillagerAndClosesTheTradeMenu() {
        // Level 3 must come back in the ChessOpenS2C payload and be drawn as the key
        // merchant.level.3.
        game.villager.setVillagerData(new VillagerData(3));
        challenge();
        assertInstanceOf(ChessScreen.class, game.client.gui.screen());
        // A null containerMenu shows that the server closed the MerchantMenu that trade opened.
        assertNull(game.player.containerMenu);
        ChessOpenS2C open = sent(ChessOpenS2C.class).get(0);
        assertEquals(3, open.villagerLevel());
        assertTrue(drawn().contains("\"Chess with Villager\""));
        assertTrue(drawn().contains("\"merchant.level.3\""));
        assertTrue(drawn().contains("entity Villager"));
    }

    @Test
    void aMoveByClicksOrByDragIsPlayedOnTheClientAndTheServer() {
        challenge();
        // Two clicks, from square then to square, play the move; the state that comes back has
        // Black to move and e3 as the en passant square.
        move("e2", "e4");
        assertTrue(drawn().contains("\"1. e4\""));
        assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1", lastState().fen());
        // awaitReply runs ticks until a new state arrives, so the villager has answered before d4
        // is dragged.
        awaitReply();
        game.drag(x("d2"), y("d2"), x("d4"), y("d4"));
        // The reply can be any move, hence \S+; the pattern wants the "1. e4 ..." line with "2.
        // d4" on the next drawn line.
        assertTrue(Pattern.compile("\"1\\. e4 \\S+\"[^\\n]*\\n[^\\n]*\"2\\. d4\"").matcher(drawn()).find());
        assertEquals(Sq.of("d4"), lastState().lastTo());
        assertFalse(lastState().playerToMove());
    }

    @Test
    void aPromotionWaitsForThePickerAndSendsTheChosenPiece() {
        // The screen is built straight from a ChessOpenS2C with game id 7 and a White pawn on e7,
        // so nothing else crossed the loopback and the move payload can be compared exactly.
        game.client.gui.setScreen(new ChessScreen(new ClientChessGame(
                new ChessOpenS2C(7, "Villager", 1, "k7/4P3/8/8/8/8/8/K7 w - - 0 1", game.villager.getId()))));
        move("e7", "e8");
        assertTrue(drawn().contains("color F0141210"));
        // A fill in colour F0141210 is drawn only while the promotion picker is open; this click
        // at 100,20 misses it and closes it without sending a move.
        game.click(100, 20);
        assertFalse(drawn().contains("color F0141210"));
        move("e7", "e8");
        assertTrue(sent(ChessMoveC2S.class).isEmpty());
        // The click at 330,170 picks the bishop, so the payload carries Board.BISHOP and the
        // history shows e8=B.
        game.click(330, 170);
        assertEquals(List.of(new ChessMoveC2S(7, Sq.of("e7"), Sq.of("e8"), Board.BISHOP)), sent(ChessMoveC2S.class));
        assertTrue(drawn().contains("\"1. e8=B\""));
    }

    @Test
    void theVillagersReplyJoinsTheHistoryAndItIsThePlayersTurnAgain() {
        challenge();
        move("e2", "e4");
        awaitReply();
        assertTrue(lastState().playerToMove());
        assertTrue(Pattern.compile("text \"1\\. e4 \\S+\"").matcher(drawn()).find());
        assertTrue(drawn().contains("\"Your move\""));
    }

    @Test
    void aMateEndsTheGameWithTheBannerTheVillagersSoundAndClose() {
        // At level 5 the villager is expected to find Qh4# after f3 and g4.
        game.villager.setVillagerData(new VillagerData(5));
        challenge();
        move("f2", "f3");
        awaitReply();
        move("g2", "g4");
        awaitReply();
        assertEquals(ChessOutcome.VILLAGER_WON, lastState().outcome());
        assertTrue(drawn().contains("\"2. g4 Qh4#\""));
        assertTrue(drawn().contains("\"You lose\""));
        assertTrue(drawn().contains("\"Close\""));
        assertTrue(heard().contains("[sound] Villager plays minecraft:entity.villager.celebrate"));
        // Once the game is over a click at 10,10 closes the screen, and no ChessResignC2S is sent.
        game.click(10, 10);
        assertNull(game.client.gui.screen());
        assertTrue(sent(ChessResignC2S.class).isEmpty());
    }

    @Test
    void aWonGamePlaysTheToastOnce() {
        challenge();
        ChessScreen screen = (ChessScreen) game.client.gui.screen();
        // The same won state is fed to the screen twice.
        ChessStateS2C won = new ChessStateS2C(screen.gameId(), Board.startpos().toFen(), -1, -1,
                ChessOutcome.PLAYER_WON.ordinal(), false);
        screen.onServerState(won);
        screen.onServerState(won);
        // split with limit -1 keeps trailing empty parts, so n occurrences give n + 1 parts even
        // when the key ends the text; 2 parts means the toast sounded once.
        assertEquals(1, heard().split("ui.toast.challenge_complete", -1).length - 1);
        assertTrue(drawn().contains("\"You win!\""));
    }

    @Test
    void resigningByTheButtonOrEscFreesThePlayerAndTheVillager() {
        challenge();
        // The click at 410,332 hits the resign button and closes the board.
        game.click(410, 332);
        assertNull(game.client.gui.screen());
        challenge();
        game.run(new String[] {"esc"});
        // The third challenge opening shows both resignations freed the villager; the two
        // ChessResignC2S carry the first two game ids in order.
        challenge();
        List<ChessOpenS2C> opens = sent(ChessOpenS2C.class);
        assertEquals(3, opens.size());
        assertEquals(List.of(new ChessResignC2S(opens.get(0).gameId()), new ChessResignC2S(opens.get(1).gameId())),
                sent(ChessResignC2S.class));
        assertEquals(ChessOutcome.PLAYER_RESIGNED, lastState().outcome());
        assertFalse(heard().contains("[overlay]"));
    }

    @Test
    void aDeadOrDistantVillagerAbandonsTheGame() {
        challenge();
        game.villager.kill();
        // Each tick sleeps 50 ms, so 20 ticks give the server about a second.
        game.tick(20);
        assertEquals(ChessOutcome.ABANDONED, lastState().outcome());
        assertTrue(drawn().contains("\"Game abandoned\""));

        // The new world leaves WIRE alone, so the first world's abandoned state makes the count
        // start at 1.
        game = new SingleplayerExample();
        challenge();
        game.villager.setPos(16, 64, 0);
        game.tick(20);
        // At 16 blocks the game goes on with no new state; at 17 blocks the abandon state follows.
        assertEquals(1, sent(ChessStateS2C.class).size());
        game.villager.setPos(17, 64, 0);
        game.tick(20);
        assertEquals(2, sent(ChessStateS2C.class).size());
        assertEquals(ChessOutcome.ABANDONED, lastState().outcome());
    }

    @Test
    void aDisconnectOrAServerStopClearsTheGames() {
        challenge();
        // disconnect takes the player off the player list and clears the connection, so both are
        // put back by hand.
        game.disconnect();
        game.server.getPlayerList().placeNewPlayer(game.player);
        game.client.connection = new ServerGamePacketListenerImpl(game.player);
        challenge();
        move("e2", "e4");
        // Stopping the server after e4 ends the game: 40 ticks later no reply has come, so the
        // only state is the one for e4.
        game.stop();
        game.tick(40);
        challenge();
        assertEquals(3, sent(ChessOpenS2C.class).size());
        assertEquals(1, sent(ChessStateS2C.class).size());
        assertFalse(heard().contains("[overlay]"));
    }

    @Test
    void aChallengeIsRefusedWithoutATradeWithALiveVillagerNearby() {
        ClientPlayNetworking.send(new ChessChallengeC2S());
        game.player.containerMenu = new MerchantMenu(new Merchant() { });
        ClientPlayNetworking.send(new ChessChallengeC2S());
        // The villager is first 9 blocks away, then 8 blocks away but dead; with the two earlier
        // sends, none of the four challenges opens a board.
        game.villager.setPos(9, 64, 0);
        challenge();
        game.villager.setPos(8, 64, 0);
        game.villager.kill();
        challenge();
        assertEquals(4, sent(ChessChallengeC2S.class).size());
        assertTrue(sent(ChessOpenS2C.class).isEmpty());
    }

    @Test
    void aBusyVillagerIsRefusedAndASecondChallengeAbandonsTheFirstWithItsSearch() {
        ServerPlayer other = new ServerPlayer(game.level, new GameProfile(UUID.randomUUID(), "Other"));
        other.setPos(0, 64, 1);
        game.server.getPlayerList().placeNewPlayer(other);
        challenge();
        move("e2", "e4");
        other.containerMenu = new MerchantMenu(game.villager);
        // transfer sends the challenge as the other player, who is trading with the villager
        // already in a game.
        PayloadTypeRegistry.serverboundPlay().transfer(new ChessChallengeC2S(), other);
        assertTrue(heard().contains("[overlay] This villager is already playing chess"));

        Villager second = new Villager(game.level);
        second.setPos(0, 64, 3);
        game.level.addFreshEntity(second);
        game.player.containerMenu = new MerchantMenu(second);
        ClientPlayNetworking.send(new ChessChallengeC2S());
        game.tick(40);
        // The second board opens, yet the only state is the one for e4: the abandoned first game
        // sends neither a reply nor a state of its own.
        assertEquals(2, sent(ChessOpenS2C.class).size());
        assertEquals(1, sent(ChessStateS2C.class).size());
        other.containerMenu = new MerchantMenu(game.villager);
        PayloadTypeRegistry.serverboundPlay().transfer(new ChessChallengeC2S(), other);
        // The first villager is free again, so the other player's challenge is taken and its trade
        // menu closed.
        assertNull(other.containerMenu);
    }

    @Test
    void movesAreDroppedForAnotherGameWhenIllegalOrWhileTheVillagerThinks() {
        challenge();
        int gameId = sent(ChessOpenS2C.class).get(0).gameId();
        // A wrong game id and the illegal e2e5 are both dropped without a state.
        ClientPlayNetworking.send(new ChessMoveC2S(gameId + 1, Sq.of("e2"), Sq.of("e4"), 0));
        ClientPlayNetworking.send(new ChessMoveC2S(gameId, Sq.of("e2"), Sq.of("e5"), 0));
        assertTrue(sent(ChessStateS2C.class).isEmpty());
        ClientPlayNetworking.send(new ChessMoveC2S(gameId, Sq.of("e2"), Sq.of("e4"), 0));
        // Sent before the villager has replied, this move is dropped too.
        ClientPlayNetworking.send(new ChessMoveC2S(gameId, Sq.of("e7"), Sq.of("e5"), 0));
        assertEquals(1, sent(ChessStateS2C.class).size());
    }

    @Test
    void aClickJustLeftOfTheBoardHitsNoSquare() {
        challenge();
        // The board's left edge is x 184, so x 183 is one pixel outside it and selects nothing.
        game.click(183, y("a2"));
        assertFalse(drawn().contains("color 80FFE94D"));
        clickSquare("a2");
        // a2 is file 0 and row 6 from the top, so its square spans x 184 to 216 and y 42 + 32 * 6
        // = 234 to 266.
        assertTrue(drawn().contains("fill 184,234 to 216,266 color 80FFE94D"));
    }
}
