// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockCuboid: finds the cuboid behind a controller, layer by layer.
package slimeknights.tconstruct.smeltery.block.entity.multiblock;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public abstract class MultiblockCuboid<T extends MultiblockStructureData> {
    /** The part of the cuboid a block sits in. */
    public enum CuboidSide { FLOOR, WALL }

    /** Largest inner size horizontally, and largest inner height. */
    protected final int maxInner;
    protected final int maxHeight;

    private MultiblockResult lastResult = MultiblockResult.SUCCESS;

    protected MultiblockCuboid(int maxInner, int maxHeight) {
        this.maxInner = maxInner;
        this.maxHeight = maxHeight;
    }

    public MultiblockResult getLastResult() {
        return lastResult;
    }

    /** True when the block may sit at pos in the given side of the cuboid ({@code isFrame}: on an edge; edges are not checked here). */
    public abstract boolean isValidBlock(Level level, BlockPos pos, CuboidSide side, boolean isFrame);

    /** Creates the structure data; {@code servants} are the positions of the floor and wall blocks. */
    protected abstract T create(BlockPos min, BlockPos max, Set<BlockPos> servants);

    protected boolean isInnerBlock(Level level, BlockPos pos) {
        return level.m_8055_(pos).isAir();
    }

    private T fail(MultiblockResult result) {
        lastResult = result;
        return null;
    }

    /**
     * Detects the structure whose wall holds the controller at {@code master}, facing out along {@code facing}:
     * a floor under the inner space and wall layers around it (corners free). The inner space starts right behind
     * the controller. Returns null (see getLastResult) when invalid.
     */
    @Nullable
    public T detectMultiblock(Level level, BlockPos master, Direction facing) {
        BlockPos center = master.m_121945_(facing.m_122424_());
        if (!isInnerBlock(level, center)) {
            return fail(MultiblockResult.error("no_space"));
        }
        // inner bottom: go down through the inner space
        BlockPos bottom = center;
        while (isInnerBlock(level, bottom.m_121945_(Direction.DOWN))) {
            bottom = bottom.m_121945_(Direction.DOWN);
            if (center.m_123342_() - bottom.m_123342_() >= maxHeight) {
                return fail(MultiblockResult.error("too_high", maxHeight));
            }
        }
        // walls: the first non-inner block in each horizontal direction
        int[] wall = new int[4];
        Direction[] sides = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH};
        for (int i = 0; i < sides.length; i++) {
            BlockPos pos = center;
            int distance = 0;
            do {
                pos = pos.m_121945_(sides[i]);
                distance++;
                if (distance > maxInner) {
                    return fail(MultiblockResult.error("too_large", maxInner));
                }
            } while (isInnerBlock(level, pos));
            wall[i] = sides[i].getStepX() != 0 ? pos.m_123341_() : pos.m_123343_();
        }
        int minX = wall[0];
        int maxX = wall[1];
        int minZ = wall[2];
        int maxZ = wall[3];
        if (maxX - minX - 1 > maxInner || maxZ - minZ - 1 > maxInner) {
            return fail(MultiblockResult.error("too_large", maxInner));
        }

        Set<BlockPos> servants = new LinkedHashSet<>();
        int bottomY = bottom.m_123342_();
        MultiblockResult floor = detectFloor(level, new BlockPos(minX, bottomY - 1, minZ), new BlockPos(maxX, bottomY - 1, maxZ),
                servants::add);
        if (!floor.isSuccess()) {
            return fail(floor);
        }
        // wall layers from the bottom up, as long as they are complete; the controller's layer must be one of them
        int top = bottomY - 1;
        for (int y = bottomY; y - bottomY < maxHeight; y++) {
            Set<BlockPos> layer = new LinkedHashSet<>();
            MultiblockResult result = detectLayer(level, new BlockPos(minX, y, minZ), new BlockPos(maxX, y, maxZ), layer::add);
            if (!result.isSuccess()) {
                if (y <= master.m_123342_()) {
                    return fail(result);
                }
                break;
            }
            servants.addAll(layer);
            top = y;
        }
        lastResult = MultiblockResult.SUCCESS;
        return create(new BlockPos(minX, bottomY - 1, minZ), new BlockPos(maxX, top, maxZ), servants);
    }

    /** Checks the floor layer under the inner space, from corner {@code from} to corner {@code to} (edges not checked). */
    protected MultiblockResult detectFloor(Level level, BlockPos from, BlockPos to, Consumer<BlockPos> consumer) {
        for (int z = from.m_123343_() + 1; z < to.m_123343_(); z++) {
            for (int x = from.m_123341_() + 1; x < to.m_123341_(); x++) {
                BlockPos pos = new BlockPos(x, from.m_123342_(), z);
                if (!isValidBlock(level, pos, CuboidSide.FLOOR, false)) {
                    return MultiblockResult.error("invalid_floor_block", x, pos.m_123342_(), z);
                }
                consumer.accept(pos);
            }
        }
        return MultiblockResult.SUCCESS;
    }

    /**
     * Checks one wall layer from its outer corner {@code from} (lowest x / z) to {@code to} (highest x / z):
     * walls must be valid wall blocks (corners are free) and the inside must be free.
     * Each wall block position goes to the consumer.
     */
    protected MultiblockResult detectLayer(Level level, BlockPos from, BlockPos to, Consumer<BlockPos> consumer) {
        int y = from.m_123342_();
        for (int z = from.m_123343_(); z <= to.m_123343_(); z++) {
            for (int x = from.m_123341_(); x <= to.m_123341_(); x++) {
                BlockPos pos = new BlockPos(x, y, z);
                boolean edgeX = x == from.m_123341_() || x == to.m_123341_();
                boolean edgeZ = z == from.m_123343_() || z == to.m_123343_();
                if (edgeX && edgeZ) {
                    continue;
                }
                if (edgeX || edgeZ) {
                    if (!isValidBlock(level, pos, CuboidSide.WALL, false)) {
                        return MultiblockResult.error("invalid_wall_block", x, y, z);
                    }
                    consumer.accept(pos);
                } else if (!isInnerBlock(level, pos)) {
                    return MultiblockResult.error("invalid_inner_block", x, y, z);
                }
            }
        }
        return MultiblockResult.SUCCESS;
    }
}
