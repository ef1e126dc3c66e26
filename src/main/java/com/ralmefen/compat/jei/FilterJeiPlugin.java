/*
 * JEI plugin that tells JEI where the filter screen's panel sits, so JEI can lay out its overlays
 * around it. It also registers the ghost-ingredient handler that accepts drops onto that screen.
 */
package com.ralmefen.compat.jei;

import com.ralmefen.RalmeFenMod;
import com.ralmefen.client.screen.FilterPanel;
import com.ralmefen.client.screen.FilterScreen;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiProperties;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

@JeiPlugin
public class FilterJeiPlugin implements IModPlugin {

	/**
	 * Identifier JEI uses for this plugin.
	 */
	private static final ResourceLocation UID = new ResourceLocation("tinkers_strainer", "jei_plugin");

	@Override
	public ResourceLocation getPluginUid() {
		return UID;
	}

	@Override
	public void registerGuiHandlers(IGuiHandlerRegistration reg) {
		// The window size is read each time JEI asks for properties, and the values are fixed in
		// the returned object.
		reg.addGuiScreenHandler(FilterScreen.class, screen -> {
			int sw = Minecraft.m_91087_().m_91268_().m_85445_();
			int sh = Minecraft.m_91087_().m_91268_().m_85446_();
			// Centres the panel with integer division: a 480-wide window and a 256-wide panel give
			// a left edge of 112.
			int gl = (sw - FilterPanel.PANEL_W) / 2;
			int gt = (sh - FilterPanel.PANEL_H) / 2;
			RalmeFenMod.LOGGER.debug("JEI gui properties for FilterScreen: left={} top={} size={}x{} screen={}x{}", gl, gt, FilterPanel.PANEL_W, FilterPanel.PANEL_H, sw, sh);
			// Reports the centred panel's position and size and the window size as measured above.
			return new IGuiProperties() {
				@Override
				public Class<? extends Screen> getScreenClass() {
					return FilterScreen.class;
				}

				@Override
				public int getGuiLeft() {
					return gl;
				}

				@Override
				public int getGuiTop() {
					return gt;
				}

				@Override
				public int getGuiXSize() {
					return FilterPanel.PANEL_W;
				}

				@Override
				public int getGuiYSize() {
					return FilterPanel.PANEL_H;
				}

				@Override
				public int getScreenWidth() {
					return sw;
				}

				@Override
				public int getScreenHeight() {
					return sh;
				}
			};
		});
		// A single handler instance serves every FilterScreen.
		reg.addGhostIngredientHandler(FilterScreen.class, new FilterGhostIngredientHandler());
	}
}
