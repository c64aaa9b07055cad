// Stand-in for the game's SoundManager: a sound it plays is printed as a line.
package net.minecraft.client.sounds;

import java.util.Locale;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.printf(Locale.ROOT, "[sound] the interface plays %s at pitch %.1f, volume %.1f%n",
                sound.sound().location(), sound.pitch(), sound.volume());
    }
}
