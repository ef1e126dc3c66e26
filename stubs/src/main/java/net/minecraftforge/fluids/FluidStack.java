// Stand-in for Forge 1.20.1 net.minecraftforge.fluids.FluidStack: an amount (mB) of a fluid with an optional tag.
package net.minecraftforge.fluids;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private int amount;
    @Nullable
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        this(fluid, amount, null);
    }

    public FluidStack(Fluid fluid, int amount, @Nullable CompoundTag tag) {
        // A null fluid becomes the empty fluid here, unlike Forge, whose constructor throws
        // IllegalArgumentException for a null or unregistered fluid.
        this.fluid = fluid == null ? Fluids.EMPTY : fluid;
        this.amount = amount;
        this.tag = tag == null ? null : tag.copy();
    }

    public Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public boolean isEmpty() {
        return this == EMPTY || fluid == Fluids.EMPTY || amount <= 0;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) throw new IllegalStateException("Can't modify the empty stack.");
        this.amount = amount;
    }

    public void grow(int amount) {
        setAmount(this.amount + amount);
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public FluidStack copy() {
        return new FluidStack(getFluid(), getAmount(), tag);
    }

    /** Same fluid and same tag, any amount. */
    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid() && Objects.equals(tag, other.tag);
    }

    public Component getDisplayName() {
        return getFluid().getFluidType().getDescription(this);
    }

    /** FluidName, Amount and Tag into the compound. */
    public CompoundTag writeToNBT(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(getFluid());
        nbt.m_128359_("FluidName", id == null ? "minecraft:empty" : id.toString());
        nbt.m_128405_("Amount", getAmount());
        if (tag != null) nbt.m_128365_("Tag", tag.copy());
        return nbt;
    }

    public static FluidStack loadFluidStackFromNBT(@Nullable CompoundTag nbt) {
        if (nbt == null || !nbt.m_128425_("FluidName", Tag.TAG_STRING)) return EMPTY;
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("FluidName"));
        Fluid fluid = id == null ? null : ForgeRegistries.FLUIDS.getValue(id);
        if (fluid == null || fluid == Fluids.EMPTY) return EMPTY;
        CompoundTag tag = nbt.m_128425_("Tag", Tag.TAG_COMPOUND) ? nbt.m_128469_("Tag") : null;
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"), tag);
        return stack.isEmpty() ? EMPTY : stack;
    }

    @Override
    public String toString() {
        return getAmount() + "mB " + getFluid();
    }
}
