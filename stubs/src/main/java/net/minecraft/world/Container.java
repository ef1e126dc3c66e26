// Stand-in for Minecraft 1.20.1 net.minecraft.world.Container: a numbered set of item stacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container extends Clearable {
    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem: takes up to amount items out of the slot. */
    ItemStack m_7407_(int slot, int amount);

    /** removeItemNoUpdate: takes the whole stack out of the slot. */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    default int getMaxStackSize() {
        return 64;
    }
}
