// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Rotation: quarter turns about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE,
    CLOCKWISE_90;

    /** rotate: horizontal directions turn, up and down stay. */
    public Direction m_55954_(Direction direction) {
        if (direction == Direction.UP || direction == Direction.DOWN) {
            return direction;
        }
        return switch (this) {
            case NONE -> direction;
            case CLOCKWISE_90 -> direction.getClockWise();
        };
    }
}
