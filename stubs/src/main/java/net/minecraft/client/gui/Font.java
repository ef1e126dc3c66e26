// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font: fixed-width text measure (6 px a character, 9 px a line) and a tiny bitmap.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Width of every character, in GUI pixels. */
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;

    /**
     * Bold text is measured like plain text; Minecraft's font gives each glyph its own advance and
     * adds a pixel for each bold character.
     */
    public int m_92895_(String text) {
        return text == null ? 0 : visibleLength(text) * CHAR_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** The longest prefix of the text that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        StringBuilder out = new StringBuilder();
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp == '\u00a7' && i + len < text.length()) {
                int next = text.codePointAt(i + len);
                out.appendCodePoint(cp).appendCodePoint(next);
                i += len + Character.charCount(next);
                continue;
            }
            if (width + CHAR_WIDTH > maxWidth) {
                break;
            }
            width += CHAR_WIDTH;
            out.appendCodePoint(cp);
            i += len;
        }
        return out.toString();
    }

    /** Stand-in: the characters of a formatted sequence, without styles. */
    public static String plainText(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /** Stand-in: the text without its formatting codes (a section sign and the character after it). */
    public static String stripFormatting(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp == '\u00a7' && i + len < text.length()) {
                i += len + Character.charCount(text.codePointAt(i + len));
                continue;
            }
            out.appendCodePoint(cp);
            i += len;
        }
        return out.toString();
    }

    private static int visibleLength(String text) {
        String plain = stripFormatting(text);
        return plain.codePointCount(0, plain.length());
    }

    // 3x5 glyphs, five rows of three bits (top row first, left pixel highest).
    private static final String GLYPH_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ.,:;-+=/!?()%'\"_[]#*<>\u2191\u2193\u2713\u2717";
    private static final int[] GLYPHS = {
            0b111_101_101_101_111, 0b010_110_010_010_111, 0b111_001_111_100_111, 0b111_001_111_001_111,
            0b101_101_111_001_001, 0b111_100_111_001_111, 0b111_100_111_101_111, 0b111_001_010_010_010,
            0b111_101_111_101_111, 0b111_101_111_001_111,
            0b010_101_111_101_101, 0b110_101_110_101_110, 0b011_100_100_100_011, 0b110_101_101_101_110,
            0b111_100_110_100_111, 0b111_100_110_100_100, 0b011_100_101_101_011, 0b101_101_111_101_101,
            0b111_010_010_010_111, 0b001_001_001_101_010, 0b101_101_110_101_101, 0b100_100_100_100_111,
            0b101_111_111_101_101, 0b110_101_101_101_101, 0b010_101_101_101_010, 0b110_101_110_100_100,
            0b010_101_101_110_011, 0b110_101_110_101_101, 0b011_100_010_001_110, 0b111_010_010_010_010,
            0b101_101_101_101_111, 0b101_101_101_101_010, 0b101_101_111_111_101, 0b101_101_010_101_101,
            0b101_101_010_010_010, 0b111_001_010_100_111,
            0b000_000_000_000_010, 0b000_000_000_010_100, 0b000_010_000_010_000, 0b000_010_000_010_100,
            0b000_000_111_000_000, 0b000_010_111_010_000, 0b000_111_000_111_000, 0b001_001_010_100_100,
            0b010_010_010_000_010, 0b111_001_010_000_010, 0b001_010_010_010_001, 0b100_010_010_010_100,
            0b101_001_010_100_101, 0b010_010_000_000_000, 0b101_101_000_000_000, 0b000_000_000_000_111,
            0b011_010_010_010_011, 0b110_010_010_010_110, 0b101_111_101_111_101, 0b101_010_101_000_000,
            0b001_010_100_010_001, 0b100_010_001_010_100, 0b010_111_010_010_010, 0b010_010_010_111_010,
            0b000_001_001_101_010, 0b101_101_010_101_101,
    };

    /**
     * Stand-in: the pixels of one character in its 6x9 cell, as rows of bits (bit 5 = left column).
     * Letters and digits get a 3x5 glyph; a space is empty; any other character is a hollow box.
     */
    public static int[] glyph(int codePoint) {
        int[] rows = new int[9];
        if (codePoint == ' ') {
            return rows;
        }
        int index = GLYPH_CHARS.indexOf(Character.toUpperCase(codePoint));
        if (index >= 0) {
            int bits = GLYPHS[index];
            for (int row = 0; row < 5; row++) {
                int line = (bits >> ((4 - row) * 3)) & 0b111;
                rows[row + 2] = line << 2;
            }
            return rows;
        }
        rows[1] = 0b011111;
        for (int row = 2; row < 7; row++) {
            rows[row] = 0b010001;
        }
        rows[7] = 0b011111;
        return rows;
    }
}
