// Stand-in for the game's MouseButtonEvent: where a mouse button was pressed or released, in GUI pixels.
package net.minecraft.client.input;

/** @param button 0 for the left button */
public record MouseButtonEvent(double x, double y, int button) {
}
