// Stand-in for the game's Gui: the window, its size in GUI pixels, and the screen open in it.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public int width;
    public int height;
    private Screen screen;

    /** Opens a screen, or closes the open one for null: the screen is sized, built, then AFTER_INIT fires. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(Minecraft.getInstance(), width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(Minecraft.getInstance(), screen, width, height);
        }
    }

    /** @return the open screen, or null */
    public Screen screen() {
        return screen;
    }
}
