// Stand-in for the game's LivingEntity: an entity that lives, such as a villager or a player.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level, Component name) {
        super(level, name);
    }
}
