// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureManager: loads PNG textures from the class path.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<String, BufferedImage> cache = new HashMap<>();

    /**
     * Stand-in: the image of assets/&lt;namespace&gt;/&lt;path&gt; on the class path, or the 16x16
     * magenta/black missing texture when there is none.
     */
    public synchronized BufferedImage getImage(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        return cache.computeIfAbsent(path, p -> {
            BufferedImage image = read(p);
            return image != null ? image : missing();
        });
    }

    /** Stand-in: true when the class path holds the texture. */
    public boolean exists(ResourceLocation location) {
        return getImage(location) != MISSING;
    }

    private static BufferedImage read(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = TextureManager.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            BufferedImage raw = ImageIO.read(in);
            if (raw == null) {
                return null;
            }
            BufferedImage argb = new BufferedImage(raw.getWidth(), raw.getHeight(), BufferedImage.TYPE_INT_ARGB);
            argb.getGraphics().drawImage(raw, 0, 0, null);
            return argb;
        } catch (IOException e) {
            return null;
        }
    }

    private static final BufferedImage MISSING = makeMissing();

    private static BufferedImage makeMissing() {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, ((x < 8) == (y < 8)) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        return image;
    }

    /** Stand-in: the shared missing texture image. */
    public static BufferedImage missing() {
        return MISSING;
    }
}
