/*
 * Wires the mod into a Fabric server at load time. It registers five custom payload types with
 * their codecs, three sent by clients and two sent by the server. It then routes each client
 * payload to the single ChessSessionManager instance. That same instance receives every
 * end-of-tick callback, each player disconnect and the server-stopping signal, so the receivers
 * and lifecycle hooks all act on one shared object.
 */
package com.gartaren.villagerchess;

import com.gartaren.villagerchess.game.ChessSessionManager;
import com.gartaren.villagerchess.net.ChessChallengeC2S;
import com.gartaren.villagerchess.net.ChessMoveC2S;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessResignC2S;
import com.gartaren.villagerchess.net.ChessStateS2C;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VillagerChess implements ModInitializer {
    public static final String MOD_ID = "villagerchess";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Types are registered per direction: serverbound for what clients send, clientbound for
        // what the server sends. All of them are registered before any receiver below is bound to
        // them.
        PayloadTypeRegistry.serverboundPlay().register(ChessChallengeC2S.TYPE, ChessChallengeC2S.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChessMoveC2S.TYPE, ChessMoveC2S.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChessResignC2S.TYPE, ChessResignC2S.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ChessOpenS2C.TYPE, ChessOpenS2C.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ChessStateS2C.TYPE, ChessStateS2C.CODEC);

        // server-side packet handling
        ServerPlayNetworking.registerGlobalReceiver(ChessChallengeC2S.TYPE,
                (payload, ctx) -> ChessSessionManager.INSTANCE.startGame(ctx.player()));
        // The challenge receiver above uses only the sending player and ignores its payload, while
        // moves pass the whole payload and resignations pass only its game id.
        ServerPlayNetworking.registerGlobalReceiver(ChessMoveC2S.TYPE,
                (payload, ctx) -> ChessSessionManager.INSTANCE.handleMove(ctx.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(ChessResignC2S.TYPE,
                (payload, ctx) -> ChessSessionManager.INSTANCE.handleResign(ctx.player(), payload.gameId()));

        // session lifecycle
        ServerTickEvents.END_SERVER_TICK.register(ChessSessionManager.INSTANCE::tick);
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ChessSessionManager.INSTANCE.onDisconnect(handler.getPlayer()));
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> ChessSessionManager.INSTANCE.shutdown());

        LOGGER.info("Villager Chess initialized");
    }

    /**
     * Builds an identifier in this mod's namespace, so id("move") yields villagerchess:move.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
