// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.module.MeltingModule: one melting slot; heats its item by its melting recipe and outputs the fluid.
package slimeknights.tconstruct.smeltery.block.entity.module;

import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fluids.FluidStack;

import slimeknights.mantle.block.entity.MantleBlockEntity;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.melting.IMeltingContainer;
import slimeknights.tconstruct.library.recipe.melting.IMeltingRecipe;

public class MeltingModule implements IMeltingContainer {
    private final MantleBlockEntity parent;
    /** Takes the molten fluid; true when all of it was accepted. */
    private final Predicate<FluidStack> outputFunction;
    private ItemStack stack = ItemStack.f_41583_;
    @Nullable
    private IMeltingRecipe lastRecipe;
    /** Heat taken in so far and heat needed, in temperature x ticks. */
    private int currentTime;
    private int requiredTime;
    private int requiredTemp;

    public MeltingModule(MantleBlockEntity parent, Predicate<FluidStack> outputFunction) {
        this.parent = parent;
        this.outputFunction = outputFunction;
    }

    @Override
    public ItemStack getStack() {
        return stack;
    }

    /** Puts an item in the slot, starting over. */
    public void setStack(ItemStack newStack) {
        this.stack = newStack;
        this.currentTime = 0;
        this.requiredTime = 0;
        this.requiredTemp = 0;
        findRecipe();
        parent.m_6596_();
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public int getRequiredTime() {
        return requiredTime;
    }

    public int getRequiredTemp() {
        return requiredTemp;
    }

    @Override
    public IOreRate getOreRate() {
        return (type, amount) -> amount;
    }

    /** The recipe for the current item (the last one when it still matches), or null. */
    @Nullable
    private IMeltingRecipe findRecipe() {
        Level level = parent.m_58904_();
        if (stack.m_41619_() || level == null) {
            return null;
        }
        if (lastRecipe == null || !lastRecipe.matches(this, level)) {
            IMeltingRecipe recipe = level.m_7465_().m_44015_(TinkerRecipeTypes.MELTING.get(), this, level).orElse(null);
            if (recipe == null) {
                requiredTemp = 0;
                requiredTime = 0;
                return null;
            }
            lastRecipe = recipe;
        }
        requiredTemp = lastRecipe.getTemperature(this);
        requiredTime = lastRecipe.getTime(this) * requiredTemp;
        return lastRecipe;
    }

    /** True when the item has a melting recipe that the temperature is hot enough for. */
    public boolean canHeatItem(int temperature) {
        IMeltingRecipe recipe = findRecipe();
        return recipe != null && temperature >= requiredTemp;
    }

    /** Heats the item for one tick ({@code rate} times); once fully heated, outputs the fluid and empties the slot. */
    public void heatItem(int temperature, int rate) {
        IMeltingRecipe recipe = findRecipe();
        if (recipe == null) {
            return;
        }
        if (currentTime < requiredTime) {
            currentTime = Math.min(requiredTime, currentTime + temperature * rate);
        }
        if (currentTime >= requiredTime && outputFunction.test(recipe.getOutput(this))) {
            stack = ItemStack.f_41583_;
            currentTime = 0;
            requiredTime = 0;
        }
        parent.m_6596_();
    }

    public CompoundTag write(CompoundTag tag) {
        if (!stack.m_41619_()) {
            tag.m_128365_("item", stack.m_41739_(new CompoundTag()));
            tag.m_128405_("time", currentTime);
        }
        return tag;
    }

    public void read(CompoundTag tag) {
        stack = tag.m_128441_("item") ? ItemStack.m_41712_(tag.m_128469_("item")) : ItemStack.f_41583_;
        currentTime = tag.m_128451_("time");
        lastRecipe = null;
    }

    // Container: a single slot holding the stack

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return stack.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int index) {
        return index == 0 ? stack : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        if (index != 0 || stack.m_41619_() || count <= 0) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = stack.m_41777_();
        taken.m_41764_(Math.min(count, stack.getCount()));
        ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.getCount() - taken.getCount());
        setStack(rest.getCount() > 0 ? rest : ItemStack.f_41583_);
        return taken;
    }

    @Override
    public ItemStack m_8016_(int index) {
        ItemStack old = m_8020_(index);
        if (index == 0) {
            setStack(ItemStack.f_41583_);
        }
        return old;
    }

    @Override
    public void m_6836_(int index, ItemStack newStack) {
        if (index == 0) {
            setStack(newStack);
        }
    }

    @Override
    public void m_6596_() {
        parent.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        setStack(ItemStack.f_41583_);
    }
}
