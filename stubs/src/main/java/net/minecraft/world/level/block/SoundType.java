// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.SoundType: the sound group of a block (volume and pitch only).
package net.minecraft.world.level.block;

public class SoundType {
    /** STONE */
    public static final SoundType f_56742_ = new SoundType();
    public static final SoundType METAL = new SoundType();
}
