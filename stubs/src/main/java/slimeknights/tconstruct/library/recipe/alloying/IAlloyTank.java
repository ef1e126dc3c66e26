// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.library.recipe.alloying.IAlloyTank: read view of the fluids an alloy recipe works on (an empty item container).
package slimeknights.tconstruct.library.recipe.alloying;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

public interface IAlloyTank extends Container {
    int getTemperature();

    int getTanks();

    /** Fluid at index (EMPTY when out of range). */
    FluidStack getFluidInTank(int tank);

    /** True when {@code fluid} fits once {@code removed} mB were taken out. */
    boolean canFit(FluidStack fluid, int removed);

    // no items: an alloy tank is an empty container

    @Override
    default int m_6643_() {
        return 0;
    }

    @Override
    default boolean m_7983_() {
        return true;
    }

    @Override
    default ItemStack m_8020_(int index) {
        return ItemStack.f_41583_;
    }

    @Override
    default ItemStack m_7407_(int index, int count) {
        return ItemStack.f_41583_;
    }

    @Override
    default ItemStack m_8016_(int index) {
        return ItemStack.f_41583_;
    }

    @Override
    default void m_6836_(int index, ItemStack stack) {
    }

    @Override
    default void m_6596_() {
    }

    @Override
    default boolean m_6542_(Player player) {
        return true;
    }

    @Override
    default void m_6211_() {
    }
}
