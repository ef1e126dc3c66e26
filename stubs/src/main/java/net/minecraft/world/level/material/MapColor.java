// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.MapColor: a map colour (id and RGB).
package net.minecraft.world.level.material;

public final class MapColor {
    /** COLOR_GRAY */
    public static final MapColor f_283818_ = new MapColor(21, 0x4C4C4C);
    /** COLOR_BLACK */
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
