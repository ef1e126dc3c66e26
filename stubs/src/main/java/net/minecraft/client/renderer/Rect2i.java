// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.Rect2i: an integer rectangle (x, y, width, height).
package net.minecraft.client.renderer;

/**
 * Stores an integer rectangle by corner and size; contains counts both edges as inside, so a
 * rectangle at x 0 with width 16 holds x 16.
 */
public class Rect2i {
    private int x;
    private int y;
    private int width;
    private int height;

    public Rect2i(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int m_110085_() {
        return x;
    }

    public int m_110086_() {
        return y;
    }

    public int m_110090_() {
        return width;
    }

    public int m_110091_() {
        return height;
    }

    public boolean contains(int px, int py) {
        return px >= x && px <= x + width && py >= y && py <= y + height;
    }

    @Override
    public String toString() {
        return "Rect2i[" + x + "," + y + " " + width + "x" + height + "]";
    }
}
