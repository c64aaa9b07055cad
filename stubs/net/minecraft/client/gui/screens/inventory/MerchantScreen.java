// Stand-in for the game's MerchantScreen: a villager's trade screen, drawn as its 276 by 166 panel and title.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MerchantScreen extends Screen {
    public MerchantScreen(Component title) {
        super(title);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gg, int mouseX, int mouseY, float partialTick) {
        int left = (width - 276) / 2;
        int top = (height - 166) / 2;
        gg.fill(left, top, left + 276, top + 166, 0xFFC6C6C6);
        gg.centeredText(font, title, width / 2, top + 6, 0xFF404040);
        super.extractRenderState(gg, mouseX, mouseY, partialTick);
    }
}
