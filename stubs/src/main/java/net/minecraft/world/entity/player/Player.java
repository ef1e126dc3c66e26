// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player: a player with an inventory and the menu it has open.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu;
    /** containerMenu: the open menu (the inventory menu when none is open). */
    public AbstractContainerMenu f_36096_;

    protected Player(Level level) {
        super(level);
        this.inventoryMenu = new InventoryMenu(inventory, this);
        this.f_36096_ = inventoryMenu;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** openMenu: a plain player opens nothing; ServerPlayer does. */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        if (f_36096_ != inventoryMenu) {
            f_36096_.removed(this);
        }
        f_36096_ = inventoryMenu;
    }
}
