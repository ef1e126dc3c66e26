/*
 * Static helpers for flat bevelled buttons: width sizes a button for its label, and draw paints a
 * black outline, a face, an optional bevel and a centred label.
 */
package com.ralmefen.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public final class GuiButtons {

	private GuiButtons() {
	}

	/**
	 * Adds 8 to the m_92895_ value for the label, so the button is wider than its text.
	 */
	public static int width(Font font, String text) {
		return font.m_92895_(text) + 8;
	}

	public static void draw(GuiGraphics gg, int x, int y, int w, int h, String text, boolean active, boolean disabled, boolean hover, Font tr) {
		int face;
		int textColor;
		// Disabled takes precedence over active, and hover only changes the face when neither is
		// set.
		if (disabled) {
			face = 0xFF9A9A9A;
			textColor = 0xFF808080;
		} else if (active) {
			face = 0xFF3F6F3F;
			textColor = 0xFFFFFFFF;
		} else {
			face = hover ? 0xFFD6D6D6 : 0xFFC6C6C6;
			textColor = 0xFFFFFFFF;
		}
		// The first fill covers the whole rectangle in black, and the face is inset one pixel on
		// each side, so a one-pixel black outline remains.
		gg.m_280509_(x, y, x + w, y + h, 0xFF000000);
		gg.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, face);
		if (!disabled) {
			// bevel: light top/left edges, shadowed bottom/right edges
			gg.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFFFFFFFF);
			gg.m_280509_(x + 1, y + 1, x + 2, y + h - 1, 0xFFFFFFFF);
			gg.m_280509_(x + w - 2, y + 1, x + w - 1, y + h - 1, 0xFF555555);
			gg.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF555555);
		}
		if (!text.isEmpty()) {
			// Centres the label in the button: with w 60 and a text measure of 40, tx is x + 10;
			// with h 20, ty is y + 6.
			int tx = x + (w - tr.m_92895_(text)) / 2;
			int ty = y + (h - 8) / 2;
			gg.m_280488_(tr, text, tx, ty, textColor);
		}
	}
}
