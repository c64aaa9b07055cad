// Stand-in for the game's Level: the world its entities are in, and the server that runs it.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class Level {
    private final MinecraftServer server;
    private final Map<Integer, Entity> entities = new HashMap<>();

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
    }

    /** @return the entity with this id, or null */
    public Entity getEntity(int id) {
        return entities.get(id);
    }
}
