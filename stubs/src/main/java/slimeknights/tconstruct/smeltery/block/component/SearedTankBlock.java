// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.component.SearedTankBlock: a seared / scorched fuel or ingot tank block.
package slimeknights.tconstruct.smeltery.block.component;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.tconstruct.smeltery.block.entity.TankBlockEntity;

public class SearedTankBlock extends SearedBlock {
    private final int capacity;

    public SearedTankBlock(BlockBehaviour.Properties properties, int capacity) {
        super(properties, true);
        this.capacity = capacity;
    }

    public int getCapacity() {
        return capacity;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TankBlockEntity(pos, state, capacity);
    }
}
