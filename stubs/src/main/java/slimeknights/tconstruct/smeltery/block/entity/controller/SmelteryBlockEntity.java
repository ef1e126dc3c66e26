// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity: the smeltery controller: seared walls, melting and alloying.
package slimeknights.tconstruct.smeltery.block.entity.controller;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.smeltery.TinkerSmeltery;
import slimeknights.tconstruct.smeltery.block.entity.module.alloying.MixedAlloyTank;
import slimeknights.tconstruct.smeltery.block.entity.module.alloying.MultiAlloyingModule;

public class SmelteryBlockEntity extends HeatingStructureBlockEntity {
    /** Largest inner size and height of a smeltery. */
    public static final int MAX_INNER = 7;
    public static final int MAX_HEIGHT = 16;

    private final MultiAlloyingModule alloyingModule;

    public SmelteryBlockEntity(BlockPos pos, BlockState state) {
        super(TinkerSmeltery.smeltery.get(), pos, state, TinkerTags.Blocks.SMELTERY_WALL, TinkerTags.Blocks.SMELTERY_FLOOR,
                MAX_INNER, MAX_HEIGHT);
        this.alloyingModule = new MultiAlloyingModule(this, new MixedAlloyTank(tank, this::getTemperature));
    }

    public MultiAlloyingModule getAlloyingModule() {
        return alloyingModule;
    }

    @Override
    protected void heat(int temperature) {
        alloyingModule.doAlloy();
    }
}
