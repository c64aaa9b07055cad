// Stand-in for the game's GuiGraphicsExtractor: nothing is drawn; each call is recorded as one
// readable line, texts resolved to their strings.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16) {
        @Override
        public Matrix3x2fStack pushMatrix() {
            lines.add("pose push");
            return super.pushMatrix();
        }

        @Override
        public Matrix3x2f scale(float x, float y) {
            lines.add("pose scale " + x + " " + y);
            return super.scale(x, y);
        }

        @Override
        public Matrix3x2fStack popMatrix() {
            lines.add("pose pop");
            return super.popMatrix();
        }
    };

    /** The recorded calls, in order. */
    public List<String> lines() {
        return lines;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
        lines.add("next stratum");
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill %d,%d to %d,%d color %08X", x1, y1, x2, y2, color));
    }

    public void text(Font font, String text, int x, int y, int color) {
        lines.add(String.format("text \"%s\" at %d,%d color %08X", text, x, y, color));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        lines.add(String.format("centered text \"%s\" at %d,%d color %08X", text, x, y, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    /**
     * The pipeline, the region sizes and the texture size are ignored in this stub, while the game
     * uses them to draw the texture region.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        lines.add(String.format(Locale.ROOT, "blit %s u,v %.0f,%.0f at %d,%d size %dx%d",
                texture, u, v, x, y, width, height));
    }
}
