/*
 * Accessor mixin that exposes the screen's cornerX and cornerY fields to code outside the screen
 * class.
 */
package com.ralmefen.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import slimeknights.mantle.client.screen.MultiModuleScreen;

@Mixin(MultiModuleScreen.class)
public interface MultiModuleScreenAccessor {
    @Accessor("cornerX")
    int ralmefen$getCornerX();

    @Accessor("cornerY")
    int ralmefen$getCornerY();
}
