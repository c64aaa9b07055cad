package com.gartaren.villagerchess.client;

import com.gartaren.villagerchess.client.gui.ChessScreen;
import com.gartaren.villagerchess.client.gui.ClientChessGame;
import com.gartaren.villagerchess.net.ChessChallengeC2S;
import com.gartaren.villagerchess.net.ChessOpenS2C;
import com.gartaren.villagerchess.net.ChessStateS2C;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;

/**
 * Client entrypoint: opens the board on the server's command, wires incoming state to the
 * open screen, and appends the chess button to the villager trade GUI.
 */
public class VillagerChessClient implements ClientModInitializer {
    private static final int MERCHANT_GUI_WIDTH = 276;
    private static final int MERCHANT_GUI_HEIGHT = 166;
    private static final int BUTTON_W = 70;
    private static final int BUTTON_H = 20;
    private static final int STACK_STEP = 22;

    @Override
    public void onInitializeClient() {
        // Replaces whatever screen is open, including the trade GUI.
        ClientPlayNetworking.registerGlobalReceiver(ChessOpenS2C.TYPE, (payload, context) ->
                Minecraft.getInstance().gui.setScreen(new ChessScreen(new ClientChessGame(payload))));

        ClientPlayNetworking.registerGlobalReceiver(ChessStateS2C.TYPE, (payload, context) -> {
            // Only the screen showing the same game receives the update.
            Screen current = Minecraft.getInstance().gui.screen();
            if (current instanceof ChessScreen chess && chess.gameId() == payload.gameId()) {
                chess.onServerState(payload);
            }
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof MerchantScreen)) {
                return;
            }
            // Stack down the right edge of the trade GUI, below widgets already
            // occupying the same column.
            int x = scaledWidth / 2 + MERCHANT_GUI_WIDTH / 2 + 4;
            // Start at the top of the 166-px-high GUI, then move down 22 px (a 20-px button plus a
            // 2-px gap) for each widget already in the column. With scaledHeight 240 and one such
            // widget, y = 37 + 22 = 59.
            int y = (scaledHeight - MERCHANT_GUI_HEIGHT) / 2 + STACK_STEP * occupiedRows(screen, x);
            // Keeps the button 2 px above the bottom edge. When many widgets are stacked, later
            // buttons overlap in that last slot.
            y = Math.min(y, scaledHeight - BUTTON_H - 2);
            Screens.getWidgets(screen).add(Button.builder(
                            Component.translatable("villagerchess.play"),
                            button -> ClientPlayNetworking.send(new ChessChallengeC2S()))
                    .bounds(x, y, BUTTON_W, BUTTON_H)
                    .build());
        });
    }

    /** Rows already taken in the button column by widgets registered before ours. */
    private static int occupiedRows(Screen screen, int x) {
        int rows = 0;
        for (AbstractWidget widget : Screens.getWidgets(screen)) {
            // Only horizontal overlap with the 70-px column counts, so a widget adds a row
            // whatever its height or vertical position. This runs before our button is added, so
            // it never counts itself.
            if (widget.getX() + widget.getWidth() > x && widget.getX() < x + BUTTON_W) {
                rows++;
            }
        }
        return rows;
    }
}
