// Stand-in for the game's Entity: an id, a UUID, a position in a level, alive until it is removed.
// A sound it plays is printed as a line.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private static int lastId;

    private final int id = ++lastId;
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final Component name;
    private double x;
    private double y;
    private double z;
    private boolean removed;

    protected Entity(Level level, Component name) {
        this.level = level;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Component getDisplayName() {
        return name;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** The entity dies and leaves its level. */
    public void kill() {
        removed = true;
    }

    public void playSound(SoundEvent sound) {
        System.out.println("[sound] " + name.getString() + " plays " + sound.location());
    }
}
