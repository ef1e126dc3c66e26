// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.multiblock.HeatingStructureMultiblock: the smeltery / foundry cuboid, walls and floor from block tags.
package slimeknights.tconstruct.smeltery.block.entity.multiblock;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public class HeatingStructureMultiblock extends MultiblockCuboid<HeatingStructureMultiblock.StructureData> {
    private final HeatingStructureBlockEntity parent;
    private final TagKey<Block> wallTag;
    private final TagKey<Block> floorTag;

    public HeatingStructureMultiblock(HeatingStructureBlockEntity parent, TagKey<Block> wallTag, TagKey<Block> floorTag,
                                      int maxInner, int maxHeight) {
        super(maxInner, maxHeight);
        this.parent = parent;
        this.wallTag = wallTag;
        this.floorTag = floorTag;
    }

    /** The controller itself, or a block in the wall tag (walls, ceiling) / floor tag (floor). */
    @Override
    public boolean isValidBlock(Level level, BlockPos pos, CuboidSide side, boolean isFrame) {
        if (pos.equals(parent.m_58899_())) {
            return true;
        }
        return level.m_8055_(pos).is(side == CuboidSide.FLOOR ? floorTag : wallTag);
    }

    @Override
    protected StructureData create(BlockPos min, BlockPos max, Set<BlockPos> servants) {
        return new StructureData(min, max, servants);
    }

    /** Structure of a smeltery / foundry: the cuboid and the positions of its floor and wall blocks. */
    public static class StructureData extends MultiblockStructureData {
        private final List<BlockPos> servants;

        public StructureData(BlockPos min, BlockPos max, Set<BlockPos> servants) {
            super(min, max);
            this.servants = List.copyOf(servants);
        }

        /** Floor and wall positions, in detection order. */
        public List<BlockPos> getServants() {
            return servants;
        }
    }
}
