package com.gartaren.villagerchess;

import com.gartaren.villagerchess.chess.Sq;
import com.gartaren.villagerchess.example.SingleplayerExample;
import com.gartaren.villagerchess.net.ChessChallengeC2S;
import com.gartaren.villagerchess.net.ChessMoveC2S;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessResignC2S;
import com.gartaren.villagerchess.net.ChessStateS2C;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * A singleplayer world as the example builds it, the mod's entrypoints loaded once, with every
 * payload that crosses the loopback recorded and what the player hears captured.
 */
abstract class WorldTest {
    /** Every payload encoded onto the loopback, in order. */
    static final List<CustomPacketPayload> WIRE = new ArrayList<>();

    static {
        try {
            SingleplayerExample.loadEntrypoints();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PayloadTypeRegistry.serverboundPlay().register(ChessChallengeC2S.TYPE, recorded(ChessChallengeC2S.CODEC));
        PayloadTypeRegistry.serverboundPlay().register(ChessMoveC2S.TYPE, recorded(ChessMoveC2S.CODEC));
        PayloadTypeRegistry.serverboundPlay().register(ChessResignC2S.TYPE, recorded(ChessResignC2S.CODEC));
        PayloadTypeRegistry.clientboundPlay().register(ChessOpenS2C.TYPE, recorded(ChessOpenS2C.CODEC));
        PayloadTypeRegistry.clientboundPlay().register(ChessStateS2C.TYPE, recorded(ChessStateS2C.CODEC));
    }

    SingleplayerExample game;
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
    private PrintStream console;

    private static <T> StreamCodec<RegistryFriendlyByteBuf, T> recorded(StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        return StreamCodec.of((buf, value) -> {
            WIRE.add((CustomPacketPayload) value);
            codec.encode(buf, value);
        }, codec::decode);
    }

    @BeforeEach
    void buildWorld() {
        WIRE.clear();
        console = System.out;
        System.setOut(new PrintStream(heard, true));
        game = new SingleplayerExample();
    }

    @AfterEach
    void stopServer() {
        game.stop();
        System.setOut(console);
    }

    /** What was printed: the overlay messages and sounds. */
    String heard() {
        return heard.toString();
    }

    String drawn() {
        return String.join("\n", game.screenLines());
    }

    <T> List<T> sent(Class<T> type) {
        return WIRE.stream().filter(type::isInstance).map(type::cast).toList();
    }

    ChessStateS2C lastState() {
        List<ChessStateS2C> states = sent(ChessStateS2C.class);
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /** Opens the trade screen and presses Play Chess. */
    void challenge() {
        game.trade();
        game.click(497, 107);
    }

    /** Clicks a square of the board, which a 640 by 360 GUI puts at 184,42 in 32-pixel squares. */
    void clickSquare(String square) {
        game.click(x(square), y(square));
    }

    void move(String from, String to) {
        clickSquare(from);
        clickSquare(to);
    }

    static int x(String square) {
        return 184 + 32 * Sq.file(Sq.of(square)) + 16;
    }

    static int y(String square) {
        return 42 + 32 * (7 - Sq.rank(Sq.of(square))) + 16;
    }

    /** Runs server ticks until the villager has answered or the game has ended, at most 15 s. */
    void awaitReply() {
        int states = sent(ChessStateS2C.class).size();
        for (int i = 0; i < 30 && sent(ChessStateS2C.class).size() == states; i++) {
            game.tick(10);
        }
    }
}
