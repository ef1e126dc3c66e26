// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager: records every sound played, in order.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        // Only records; Minecraft plays the sound.
        played.add(sound);
    }

    /** Stand-in: the sounds played so far, oldest first. */
    public List<SoundInstance> getPlayed() {
        return played;
    }

    /** Stand-in: forgets the recorded sounds. */
    public void clearPlayed() {
        played.clear();
    }
}
