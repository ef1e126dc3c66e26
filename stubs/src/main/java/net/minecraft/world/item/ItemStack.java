// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack: an item, a count and an optional NBT tag.
package net.minecraft.world.item;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(@Nullable ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this(item, count, null);
    }

    /**
     * The tag argument becomes the stack's own NBT tag, whereas Forge's three-argument constructor
     * takes capability data.
     */
    public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag tag) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.tag = tag;
    }

    /** of: reads a stack written by save; EMPTY when the id is unknown. */
    public static ItemStack m_41712_(CompoundTag nbt) {
        ResourceLocation id = ResourceLocation.m_135820_(nbt.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return f_41583_;
        CompoundTag tag = nbt.m_128425_("tag", Tag.TAG_COMPOUND) ? nbt.m_128469_("tag").copy() : null;
        return new ItemStack(item, nbt.m_128445_("Count"), tag);
    }

    /** save: id, Count and tag into the given compound. */
    public CompoundTag m_41739_(CompoundTag nbt) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        nbt.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        nbt.m_128344_("Count", (byte) count);
        if (tag != null) nbt.m_128365_("tag", tag.copy());
        return nbt;
    }

    /** isEmpty */
    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    /** getItem: AIR for an empty stack. */
    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    /** setCount */
    public void m_41764_(int count) {
        if (this != f_41583_) this.count = count;
    }

    public void grow(int amount) {
        m_41764_(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public int getMaxStackSize() {
        return m_41720_().getMaxStackSize();
    }

    /** copy */
    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        return new ItemStack(item, count, tag == null ? null : tag.copy());
    }

    /** hasTag */
    public boolean m_41782_() {
        return !m_41619_() && tag != null;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    public void setTag(@Nullable CompoundTag tag) {
        if (this != f_41583_) this.tag = tag;
    }

    /** getOrCreateTag */
    public CompoundTag m_41784_() {
        if (tag == null) setTag(new CompoundTag());
        return tag == null ? new CompoundTag() : tag;
    }

    public boolean is(Item other) {
        return m_41720_() == other;
    }

    /** isSameItemSameTags */
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.is(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        return Objects.equals(a.tag, b.tag);
    }

    public Component getHoverName() {
        // A custom name stored in the tag is ignored; Minecraft's getHoverName shows it when
        // present.
        return m_41720_().getName(this);
    }

    public Component getDisplayName() {
        MutableComponent name = Component.m_237113_("[");
        // Plain brackets only: Minecraft's version also styles the name by rarity and attaches a
        // hover event that shows the item.
        return name.m_7220_(getHoverName()).m_130946_("]");
    }

    @Override
    public String toString() {
        return getCount() + " " + m_41720_();
    }
}
