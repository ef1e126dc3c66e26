// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.controller.FoundryBlockEntity: the foundry controller: scorched walls, melting, no alloying.
package slimeknights.tconstruct.smeltery.block.entity.controller;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.smeltery.TinkerSmeltery;

public class FoundryBlockEntity extends HeatingStructureBlockEntity {
    /** Largest inner size and height of a foundry. */
    public static final int MAX_INNER = 9;
    public static final int MAX_HEIGHT = 16;

    public FoundryBlockEntity(BlockPos pos, BlockState state) {
        super(TinkerSmeltery.foundry.get(), pos, state, TinkerTags.Blocks.FOUNDRY_WALL, TinkerTags.Blocks.FOUNDRY_FLOOR,
                MAX_INNER, MAX_HEIGHT);
    }
}
