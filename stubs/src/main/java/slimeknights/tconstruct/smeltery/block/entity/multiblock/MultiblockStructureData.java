// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.multiblock.MultiblockStructureData: the cuboid a detected multiblock occupies.
package slimeknights.tconstruct.smeltery.block.entity.multiblock;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;

public class MultiblockStructureData {
    /** Outer corners, floor and walls included. */
    protected final BlockPos minPos;
    protected final BlockPos maxPos;

    public MultiblockStructureData(BlockPos minPos, BlockPos maxPos) {
        this.minPos = minPos;
        this.maxPos = maxPos;
    }

    /** Number of blocks of inner space (inside the walls, above the floor). */
    public int getInnerVolume() {
        return (maxPos.m_123341_() - minPos.m_123341_() - 1) * (maxPos.m_123342_() - minPos.m_123342_())
                * (maxPos.m_123343_() - minPos.m_123343_() - 1);
    }

    /** True when pos lies in the cuboid (walls included). */
    public boolean withinBounds(BlockPos pos) {
        return pos.m_123341_() >= minPos.m_123341_() && pos.m_123341_() <= maxPos.m_123341_()
                && pos.m_123342_() >= minPos.m_123342_() && pos.m_123342_() <= maxPos.m_123342_()
                && pos.m_123343_() >= minPos.m_123343_() && pos.m_123343_() <= maxPos.m_123343_();
    }

    /** Calls the consumer for every position of the cuboid: floor, walls, corners and inner space. */
    public void forEachContained(Consumer<BlockPos> consumer) {
        for (int y = minPos.m_123342_(); y <= maxPos.m_123342_(); y++) {
            for (int z = minPos.m_123343_(); z <= maxPos.m_123343_(); z++) {
                for (int x = minPos.m_123341_(); x <= maxPos.m_123341_(); x++) {
                    consumer.accept(new BlockPos(x, y, z));
                }
            }
        }
    }
}
