// Stand-in for the game's SoundEvents: the sounds the mod names.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent VILLAGER_NO = sound("entity.villager.no");
    public static final SoundEvent VILLAGER_YES = sound("entity.villager.yes");
    public static final SoundEvent VILLAGER_CELEBRATE = sound("entity.villager.celebrate");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = sound("ui.toast.challenge_complete");
    public static final SoundEvent WOOD_PLACE = sound("block.wood.place");
    public static final SoundEvent WOOD_BREAK = sound("block.wood.break");

    private SoundEvents() {
    }

    /**
     * Builds the event without registering it, while the game's SoundEvents registers each sound
     * in the sound event registry.
     */
    private static SoundEvent sound(String path) {
        return new SoundEvent(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
