// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureAtlas: sprites by name, read from textures/<path>.png.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads each sprite on first request from textures/<path>.png and caches it, keeping only the top
 * square (first frame), instead of stitching an atlas as the game does.
 */
public class TextureAtlas {
    private static final ResourceLocation MISSING = new ResourceLocation("minecraft", "missingno");

    private final ResourceLocation location;
    private final TextureManager textures;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlas(ResourceLocation location, TextureManager textures) {
        this.location = location;
        this.textures = textures;
    }

    public ResourceLocation location() {
        return location;
    }

    /** The sprite named e.g. "minecraft:block/lava_still", or the missing sprite. */
    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, n -> {
            ResourceLocation file = new ResourceLocation(n.getNamespace(), "textures/" + n.getPath() + ".png");
            if (!textures.exists(file)) {
                return new TextureAtlasSprite(MISSING, TextureManager.missing());
            }
            BufferedImage image = textures.getImage(file);
            int side = Math.min(image.getWidth(), image.getHeight());
            return new TextureAtlasSprite(n, image.getSubimage(0, 0, image.getWidth(), side));
        });
    }
}
