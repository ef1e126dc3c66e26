// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTab: a creative tab with a title, an icon and generated contents.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private List<ItemStack> displayItems = List.of();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return displayName;
    }

    public ItemStack getIconItem() {
        // The generator runs on every call, whereas Minecraft calls it once and keeps the icon
        // stack.
        return iconGenerator.get();
    }

    /** Runs the contents generator; a stack must have count 1 and may not be added twice (same item and tag). */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> items = new ArrayList<>();
        // The visibility argument is ignored and every stack lands in one list, whereas Minecraft
        // sorts stacks into the tab and search contents by visibility.
        displayItemsGenerator.accept(parameters, (stack, visibility) -> {
            if (stack.getCount() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            for (ItemStack existing : items) {
                if (ItemStack.m_150942_(existing, stack)) {
                    throw new IllegalStateException("Accidentally adding the same item stack twice "
                            + stack.getDisplayName().getString() + " to a Creative Mode Tab: " + displayName.getString());
                }
            }
            items.add(stack);
        });
        displayItems = items;
    }

    public Collection<ItemStack> getDisplayItems() {
        return Collections.unmodifiableList(displayItems);
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> { };

        /** title */
        public Builder m_257941_(Component title) {
            this.displayName = title;
            return this;
        }

        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.iconGenerator = icon;
            return this;
        }

        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        /** build */
        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(displayName, iconGenerator, displayItemsGenerator);
        }
    }

    public record ItemDisplayParameters(FeatureFlagSet enabledFeatures, boolean hasPermissions) {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack, TabVisibility visibility);

        /** accept(ItemStack) */
        default void m_246342_(ItemStack stack) {
            accept(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
        }

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) {
            m_246342_(new ItemStack(item));
        }
    }

    /**
     * Only one visibility exists here; Minecraft also has PARENT_TAB_ONLY and SEARCH_TAB_ONLY.
     */
    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS
    }
}
