// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.MutableComponent: a component that can get siblings and style.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    @Nullable
    private final String literal;
    @Nullable
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        // Gives a read-only view; vanilla MutableComponent returns its own mutable list, so
        // callers there can add to it.
        return Collections.unmodifiableList(siblings);
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** append(String) */
    public MutableComponent m_130946_(String text) {
        return m_7220_(literal(text));
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.applyFormat(format);
        return this;
    }

    /** The own text (translated when translatable), then the siblings' text. */
    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(ownText());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String ownText() {
        if (literal != null) return literal;
        return format(Language.getInstance().getOrDefault(key), args);
    }

    /** Fills %s, %n$s and %% the way translations use them; arguments that are components give their text. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (m.find()) {
            out.append(pattern, last, m.start());
            last = m.end();
            String type = m.group(2);
            if ("%".equals(type)) {
                out.append('%');
            } else if ("s".equals(type)) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An argument index outside args is skipped here; vanilla fails the whole format
                // and shows the translated pattern unfilled.
                if (index >= 0 && index < args.length) {
                    Object arg = args[index];
                    // A component argument becomes plain text, so its style is lost in m_7532_;
                    // vanilla keeps argument styles.
                    out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
                }
            } else {
                out.append(m.group());
            }
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(literal, key, args.clone());
        copy.style = style;
        // Siblings are copied one by one, whereas vanilla's copy puts the same sibling objects in
        // a new list.
        for (Component sibling : siblings) copy.siblings.add(sibling.m_6881_());
        return copy;
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return visualOrder(Style.EMPTY);
    }

    private FormattedCharSequence visualOrder(Style parent) {
        Style own = style.applyTo(parent);
        List<FormattedCharSequence> parts = new ArrayList<>();
        parts.add(FormattedCharSequence.forward(ownText(), own));
        for (Component sibling : siblings) {
            parts.add(sibling instanceof MutableComponent mc ? mc.visualOrder(own)
                    : FormattedCharSequence.forward(sibling.getString(), sibling.getStyle().applyTo(own)));
        }
        return FormattedCharSequence.composite(parts);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && java.util.Objects.equals(c.literal, literal)
                && java.util.Objects.equals(c.key, key) && java.util.Arrays.equals(c.args, args)
                && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(literal, key, style, siblings);
    }

    @Override
    public String toString() {
        return literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}";
    }
}
