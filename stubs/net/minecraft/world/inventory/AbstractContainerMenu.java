// Stand-in for the game's AbstractContainerMenu: the server side of a screen the player has open.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
