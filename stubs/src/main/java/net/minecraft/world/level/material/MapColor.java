// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.MapColor: a map colour (id and RGB).
package net.minecraft.world.level.material;

/**
 * Holds no id or colour, unlike Minecraft's MapColor.
 */
public final class MapColor {
    /** COLOR_GRAY */
    public static final MapColor f_283818_ = new MapColor();
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor();

    private MapColor() {
    }
}
