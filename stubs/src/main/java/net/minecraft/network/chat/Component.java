// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component: styled text (literal or translated) with siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    /** copy: a mutable deep copy. */
    MutableComponent m_6881_();

    /** getVisualOrderText: the text with styles, siblings after the own text. */
    FormattedCharSequence m_7532_();

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, new Object[0]);
    }

    /** translatable with arguments for %s / %1$s */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, args);
    }

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    static MutableComponent empty() {
        return MutableComponent.literal("");
    }
}
