// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.module.MeltingModuleInventory: the melting slots of a structure, one MeltingModule each.
package slimeknights.tconstruct.smeltery.block.entity.module;

import java.util.Arrays;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.mantle.block.entity.MantleBlockEntity;

public class MeltingModuleInventory {
    private final MantleBlockEntity parent;
    private final Predicate<FluidStack> outputFunction;
    private MeltingModule[] modules = new MeltingModule[0];

    public MeltingModuleInventory(MantleBlockEntity parent, Predicate<FluidStack> outputFunction) {
        this.parent = parent;
        this.outputFunction = outputFunction;
    }

    public int getSlots() {
        return modules.length;
    }

    /** The module of the slot, null when out of range. */
    @Nullable
    public MeltingModule getModule(int slot) {
        return slot >= 0 && slot < modules.length ? modules[slot] : null;
    }

    public void setStackInSlot(int slot, ItemStack stack) {
        MeltingModule module = getModule(slot);
        if (module != null) {
            module.setStack(stack);
        }
    }

    /** Changes the slot count, keeping the items of the slots that remain. */
    public void resize(int size) {
        // Shrinking cuts off the modules past the new size, and their items are lost with them;
        // Tinkers' Construct's resize also takes a consumer that is handed the items of the
        // removed slots so they can be dropped.
        int old = modules.length;
        if (size == old) {
            return;
        }
        modules = Arrays.copyOf(modules, Math.max(0, size));
        for (int i = old; i < modules.length; i++) {
            modules[i] = new MeltingModule(parent, outputFunction);
        }
    }

    public void heatItems(int temperature) {
        for (MeltingModule module : modules) {
            if (!module.getStack().m_41619_() && module.canHeatItem(temperature)) {
                module.heatItem(temperature, 1);
            }
        }
    }

    public CompoundTag write(CompoundTag tag) {
        ListTag list = new ListTag();
        for (MeltingModule module : modules) {
            list.add(module.write(new CompoundTag()));
        }
        tag.m_128365_("slots", list);
        return tag;
    }

    public void read(CompoundTag tag) {
        ListTag list = tag.m_128437_("slots", 10);
        resize(list.size());
        for (int i = 0; i < list.size(); i++) {
            modules[i].read(list.m_128728_(i));
        }
    }
}
