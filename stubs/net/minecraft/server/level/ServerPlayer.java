// Stand-in for the game's ServerPlayer: the player as the server sees it. What the player is told
// is printed as a line.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class ServerPlayer extends LivingEntity {
    /** The menu the player has open, such as a villager's trades; null when none is. */
    public AbstractContainerMenu containerMenu;
    private final GameProfile gameProfile;

    public ServerPlayer(Level level, GameProfile gameProfile) {
        super(level, Component.literal(gameProfile.name()));
        this.gameProfile = gameProfile;
    }

    @Override
    public UUID getUUID() {
        return gameProfile.id();
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    /** The text shown above the hotbar. */
    public void sendOverlayMessage(Component message) {
        System.out.println("[overlay] " + message.getString());
    }

    public void closeContainer() {
        containerMenu = null;
    }
}
