// Stand-in for Forge 1.20.1 net.minecraftforge.fluids.FluidUtil: the fluid held by an item (buckets: 1000 mB).
package net.minecraftforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;

public final class FluidUtil {
    public static Optional<FluidStack> getFluidContained(ItemStack stack) {
        // Only bucket items count here; Forge asks the item's fluid handler capability, so any
        // fluid container works there.
        if (!stack.m_41619_() && stack.m_41720_() instanceof BucketItem bucket && bucket.getFluid() != Fluids.EMPTY) {
            return Optional.of(new FluidStack(bucket.getFluid(), FluidType.BUCKET_VOLUME));
        }
        return Optional.empty();
    }
}
