package com.gartaren.villagerchess.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.Level;

/**
 * Does the game's part for the mod, which the game is not here to do: loads the entrypoints that
 * fabric.mod.json names, builds a singleplayer world of stand-ins (an integrated server with one
 * player and one villager three blocks away, a client with a 640 by 360 GUI), fires the Fabric
 * events as the game would, and plays the commands read from standard input, one a line.
 */
public final class SingleplayerExample {
    public final MinecraftServer server = new MinecraftServer();
    public final Level level = new Level(server);
    public final ServerPlayer player = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Player"));
    public final Villager villager = new Villager(level);
    public final Minecraft client = Minecraft.getInstance();
    private int mouseX;
    private int mouseY;

    public SingleplayerExample() {
        player.setPos(0, 64, 0);
        villager.setPos(3, 64, 0);
        level.addFreshEntity(player);
        level.addFreshEntity(villager);
        server.getPlayerList().placeNewPlayer(player);
        client.level = level;
        client.connection = new ServerGamePacketListenerImpl(player);
        client.gui.width = 640;
        client.gui.height = 360;
        client.gui.setScreen(null);
    }

    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        loadEntrypoints();
        SingleplayerExample game = new SingleplayerExample();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("stop")) {
                break;
            }
            try {
                game.run(line.split("\\s+"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException unreadable) {
                System.out.println("cannot read: " + line);
            }
        }
        game.stop();
    }

    /** Instantiates the main then the client entrypoints that fabric.mod.json names, and calls them. */
    public static void loadEntrypoints() throws IOException, ReflectiveOperationException {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(
                SingleplayerExample.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) instantiate(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) instantiate(name)).onInitializeClient();
        }
    }

    private static Object instantiate(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getConstructor().newInstance();
    }

    /** Plays one command; an unknown one throws IllegalArgumentException. */
    public void run(String[] command) {
        switch (command[0] + (command[0].equals("villager") ? " " + command[1] : "")) {
            case "trade" -> trade();
            case "screen" -> screenLines().forEach(System.out::println);
            case "click" -> click(Integer.parseInt(command[1]), Integer.parseInt(command[2]));
            case "drag" -> drag(Integer.parseInt(command[1]), Integer.parseInt(command[2]),
                    Integer.parseInt(command[3]), Integer.parseInt(command[4]));
            case "esc" -> withScreen(Screen::onClose);
            case "tick" -> tick(Integer.parseInt(command[1]));
            case "villager level" -> villager.setVillagerData(new VillagerData(Integer.parseInt(command[2])));
            case "villager move" -> villager.setPos(Double.parseDouble(command[2]), Double.parseDouble(command[3]),
                    Double.parseDouble(command[4]));
            case "villager kill" -> villager.kill();
            case "disconnect" -> disconnect();
            default -> throw new IllegalArgumentException(command[0]);
        }
    }

    /** The player opens the villager's trades: a MerchantMenu on the server, a MerchantScreen on the client. */
    public void trade() {
        player.containerMenu = new MerchantMenu(villager);
        client.gui.setScreen(new MerchantScreen(villager.getDisplayName()));
    }

    /** What the open screen draws, as the stand-in recorder's lines. */
    public List<String> screenLines() {
        Screen screen = client.gui.screen();
        if (screen == null) {
            return List.of("no screen is open");
        }
        GuiGraphicsExtractor gg = new GuiGraphicsExtractor();
        screen.extractRenderState(gg, mouseX, mouseY, 0);
        return gg.lines();
    }

    /** A left press and release at x, y. */
    public void click(int x, int y) {
        press(x, y);
        release(x, y);
    }

    /** A left press at x1, y1, a drag to x2, y2 and a release there. */
    public void drag(int x1, int y1, int x2, int y2) {
        press(x1, y1);
        // the press may have closed the screen; then the drag and the release go nowhere
        Optional.ofNullable(client.gui.screen())
                .ifPresent(screen -> screen.mouseDragged(new MouseButtonEvent(x2, y2, 0), x2 - x1, y2 - y1));
        release(x2, y2);
    }

    private void press(int x, int y) {
        withScreen(screen -> screen.mouseClicked(new MouseButtonEvent(x, y, 0), false));
    }

    private void release(int x, int y) {
        mouseX = x;
        mouseY = y;
        Optional.ofNullable(client.gui.screen())
                .ifPresent(screen -> screen.mouseReleased(new MouseButtonEvent(x, y, 0)));
    }

    private void withScreen(Consumer<Screen> action) {
        Screen screen = client.gui.screen();
        if (screen == null) {
            System.out.println("no screen is open");
        } else {
            action.accept(screen);
        }
    }

    /** Runs server ticks 50 ms apart, each followed by END_SERVER_TICK. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
                return;
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    /** The player leaves: DISCONNECT fires, and the client is back out of the world. */
    public void disconnect() {
        if (client.connection == null) {
            System.out.println("the player is not connected");
            return;
        }
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.connection, server);
        server.getPlayerList().remove(player);
        client.connection = null;
        client.level = null;
        client.gui.setScreen(null);
    }

    /** The server stops: SERVER_STOPPING fires. */
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }
}
