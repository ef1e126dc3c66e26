// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Mirror: mirroring across the X or Z axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    /** Flips north and south. */
    LEFT_RIGHT;

    /** mirror */
    public Direction m_54848_(Direction direction) {
        return switch (this) {
            case NONE -> direction;
            case LEFT_RIGHT -> direction == Direction.NORTH || direction == Direction.SOUTH ? direction.m_122424_() : direction;
        };
    }
}
