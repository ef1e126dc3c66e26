// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Style: immutable colour and bold / italic flags of text.
package net.minecraft.network.chat;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, false, false);

    @Nullable
    private final TextColor color;
    private final boolean bold;
    private final boolean italic;

    private Style(@Nullable TextColor color, boolean bold, boolean italic) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
    }

    @Nullable
    public TextColor getColor() {
        return color;
    }

    /** Applies one formatting code: a colour replaces the colour, BOLD / ITALIC set their flag, RESET clears all. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case BOLD -> new Style(color, true, italic);
            case ITALIC -> new Style(color, bold, true);
            case RESET -> EMPTY;
            default -> format.isColor() ? new Style(TextColor.fromLegacyFormat(format), bold, italic) : this;
        };
    }

    /** This style with what it leaves unset taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && s.bold == bold && s.italic == italic;
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + "}";
    }
}
