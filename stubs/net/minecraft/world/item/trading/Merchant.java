// Stand-in for the game's Merchant: whatever trades with a player, such as a villager.
package net.minecraft.world.item.trading;

public interface Merchant {
}
