// Stand-in for the game's Villager: a merchant with a level (1 to 5).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;

public class Villager extends LivingEntity implements Merchant {
    private VillagerData villagerData = new VillagerData(1);

    public Villager(Level level) {
        super(level, Component.literal("Villager"));
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    /**
     * Only stores the data, while the game's villager also syncs it to clients.
     */
    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }
}
