// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureAtlasSprite: one texture of an atlas with its pixels.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;
    private final BufferedImage image;

    public TextureAtlasSprite(ResourceLocation name, BufferedImage image) {
        this.name = name;
        this.image = image;
    }

    /** Stand-in: the sprite's name (real: contents().name()). */
    public ResourceLocation getName() {
        return name;
    }

    /** Stand-in: the sprite's pixels (first frame of an animated texture). */
    public BufferedImage getImage() {
        return image;
    }
}
