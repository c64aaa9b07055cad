// Stand-in for the game's InventoryScreen: only its drawing of an entity in a box, recorded as a line.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void extractEntityInInventoryFollowsMouse(GuiGraphicsExtractor gg, int x1, int y1, int x2, int y2,
                                                            int scale, float yOffset, int mouseX, int mouseY,
                                                            LivingEntity entity) {
        gg.lines().add(String.format("entity %s in %d,%d to %d,%d scale %d", entity.getDisplayName().getString(),
                x1, y1, x2, y2, scale));
    }
}
