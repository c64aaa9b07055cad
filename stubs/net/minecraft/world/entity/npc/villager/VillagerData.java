// Stand-in for the game's VillagerData: here only the villager's level.
package net.minecraft.world.entity.npc.villager;

public record VillagerData(int level) {
}
