// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics: draws fills, blits, text, items and tooltips into an image.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    /** Stand-in: a text drawn at screen position (x, y). */
    public record DrawnText(String text, int x, int y, int color) {
    }

    /** Stand-in: an item drawn at screen position (x, y). */
    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    /** Stand-in: a texture blit at screen position (x, y). */
    public record DrawnBlit(ResourceLocation texture, int x, int y, int width, int height, float u, float v) {
    }

    private final Minecraft minecraft;
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();
    private final List<DrawnBlit> blits = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();

    /** A canvas the size of the window's GUI-scaled area. */
    public GuiGraphics(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.image = new BufferedImage(minecraft.m_91268_().m_85445_(), minecraft.m_91268_().m_85446_(),
                BufferedImage.TYPE_INT_ARGB);
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    // ---- stand-in results ----

    /** ARGB colour of a screen pixel. */
    public int getPixel(int x, int y) {
        return image.getRGB(x, y);
    }

    public void writePng(Path file) throws IOException {
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        ImageIO.write(image, "png", file.toFile());
    }

    public List<DrawnText> getTexts() {
        return texts;
    }

    public List<DrawnItem> getItems() {
        return items;
    }

    public List<DrawnBlit> getBlits() {
        return blits;
    }

    /** Every tooltip drawn, each as its lines of plain text. */
    public List<List<String>> getTooltips() {
        return tooltips;
    }

    /** True when a drawn text or tooltip line contains the fragment. */
    public boolean hasText(String fragment) {
        for (DrawnText text : texts) {
            if (text.text().contains(fragment)) {
                return true;
            }
        }
        for (List<String> tooltip : tooltips) {
            for (String line : tooltip) {
                if (line.contains(fragment)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- fills ----

    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
        if (minX > maxX) {
            int t = minX;
            minX = maxX;
            maxX = t;
        }
        if (minY > maxY) {
            int t = minY;
            minY = maxY;
            maxY = t;
        }
        int ox = pose.offsetX();
        int oy = pose.offsetY();
        for (int y = minY; y < maxY; y++) {
            for (int x = minX; x < maxX; x++) {
                plot(x + ox, y + oy, color);
            }
        }
    }

    // ---- blits ----

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        BufferedImage source = minecraft.getTextureManager().getImage(texture);
        int ox = x + pose.offsetX();
        int oy = y + pose.offsetY();
        blits.add(new DrawnBlit(texture, ox, oy, width, height, u, v));
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int sx = (int) Math.floor((u + dx) * source.getWidth() / textureWidth);
                int sy = (int) Math.floor((v + dy) * source.getHeight() / textureHeight);
                plot(ox + dx, oy + dy, tint(sample(source, sx, sy)));
            }
        }
    }

    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        BufferedImage source = sprite.getImage();
        int ox = x + pose.offsetX();
        int oy = y + pose.offsetY();
        blits.add(new DrawnBlit(sprite.getName(), ox, oy, width, height, 0, 0));
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx < width; dx++) {
                int sx = dx * source.getWidth() / width;
                int sy = dy * source.getHeight() / height;
                plot(ox + dx, oy + dy, tint(sample(source, sx, sy)));
            }
        }
    }

    // ---- text ----

    public int m_280488_(Font font, @Nullable String text, int x, int y, int color) {
        if (text == null) {
            return 0;
        }
        return drawText(font, text, x, y, color);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return drawText(font, text.getString(), x, y, color);
    }

    private int drawText(Font font, String text, int x, int y, int color) {
        String plain = Font.stripFormatting(text);
        // As in Minecraft, a colour without alpha bits is drawn opaque.
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        int ox = x + pose.offsetX();
        int oy = y + pose.offsetY();
        texts.add(new DrawnText(plain, ox, oy, color));
        int cx = ox;
        for (int i = 0; i < plain.length(); ) {
            int cp = plain.codePointAt(i);
            int[] rows = Font.glyph(cp);
            for (int row = 0; row < rows.length; row++) {
                for (int col = 0; col < Font.CHAR_WIDTH; col++) {
                    if ((rows[row] & (1 << (Font.CHAR_WIDTH - 1 - col))) != 0) {
                        plot(cx + col, oy + row - 1, color);
                    }
                }
            }
            cx += Font.CHAR_WIDTH;
            i += Character.charCount(cp);
        }
        return x + font.m_92895_(text);
    }

    // ---- items ----

    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        int ox = x + pose.offsetX();
        int oy = y + pose.offsetY();
        // Minecraft renders the item's baked model with its lighting and effects; this stub
        // records a copy of the stack, then copies a flat texture found under textures/item or
        // textures/block, scaled to 16x16, or draws a coloured square when neither texture exists.
        items.add(new DrawnItem(stack.m_41777_(), ox, oy));
        Item item = stack.m_41720_();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        ResourceLocation texture = null;
        if (id != null) {
            for (String folder : new String[] {"item", "block"}) {
                ResourceLocation candidate = new ResourceLocation(id.getNamespace(),
                        "textures/" + folder + "/" + id.getPath() + ".png");
                if (minecraft.getTextureManager().exists(candidate)) {
                    texture = candidate;
                    break;
                }
            }
        }
        if (texture != null) {
            BufferedImage source = minecraft.getTextureManager().getImage(texture);
            int side = Math.min(source.getWidth(), source.getHeight());
            for (int dy = 0; dy < 16; dy++) {
                for (int dx = 0; dx < 16; dx++) {
                    plot(ox + dx, oy + dy, sample(source, dx * side / 16, dy * side / 16));
                }
            }
            return;
        }
        // No texture: a framed square coloured after the item's id.
        int hue = (id == null ? item.hashCode() : id.toString().hashCode()) & 0xFFFFFF;
        for (int dy = 1; dy < 15; dy++) {
            for (int dx = 1; dx < 15; dx++) {
                boolean edge = dx == 1 || dy == 1 || dx == 14 || dy == 14;
                plot(ox + dx, oy + dy, edge ? 0xFF202020 : 0xFF000000 | hue);
            }
        }
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        // Minecraft's item decorations also draw the durability bar and the cooldown overlay; this
        // stub draws only the count, and nothing for a stack of one.
        if (stack.m_41619_() || stack.getCount() == 1) {
            return;
        }
        String count = String.valueOf(stack.getCount());
        drawText(font, count, x + 19 - 2 - font.m_92895_(count), y + 6 + 3, 0xFFFFFF);
    }

    // ---- tooltips ----

    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();
        lines.add(stack.getHoverName().getString());
        // Minecraft builds an item tooltip from the stack's full tooltip lines, which can add
        // enchantments, attribute modifiers and other lines, and picks the advanced flag from the
        // game options; this stub gives only the hover name plus the item's own hover text, always
        // with TooltipFlag.NORMAL.
        List<Component> extra = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, minecraft.f_91073_, extra, TooltipFlag.NORMAL);
        for (Component line : extra) {
            lines.add(line.getString());
        }
        drawTooltip(font, lines, mouseX, mouseY);
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        drawTooltip(font, List.of(text.getString()), mouseX, mouseY);
    }

    public void m_280245_(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        List<String> plain = new ArrayList<>();
        for (FormattedCharSequence line : lines) {
            plain.add(Font.plainText(line));
        }
        drawTooltip(font, plain, mouseX, mouseY);
    }

    private void drawTooltip(Font font, List<String> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        List<String> plain = new ArrayList<>();
        for (String line : lines) {
            plain.add(Font.stripFormatting(line));
        }
        tooltips.add(plain);
        int width = 0;
        for (String line : plain) {
            width = Math.max(width, font.m_92895_(line));
        }
        int height = plain.size() == 1 ? 8 : 10 + (plain.size() - 1) * 10 - 2;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > guiWidth()) {
            x = Math.max(4, mouseX - 16 - width);
        }
        if (y + height + 4 > guiHeight()) {
            y = guiHeight() - height - 4;
        }
        y = Math.max(4, y);
        m_280509_(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        m_280509_(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        m_280509_(x - 3, y + height + 2, x + width + 3, y + height + 3, 0x505000FF);
        int ty = y;
        for (int i = 0; i < plain.size(); i++) {
            drawText(font, plain.get(i), x, ty, 0xFFFFFFFF);
            ty += i == 0 ? 12 : 10;
        }
    }

    // ---- pixels ----

    private static int sample(BufferedImage source, int x, int y) {
        x = Math.floorMod(x, source.getWidth());
        y = Math.floorMod(y, source.getHeight());
        return source.getRGB(x, y);
    }

    private static int tint(int argb) {
        float[] c = RenderSystem.getShaderColor();
        int a = Math.round(((argb >>> 24) & 0xFF) * c[3]);
        int r = Math.round(((argb >> 16) & 0xFF) * c[0]);
        int g = Math.round(((argb >> 8) & 0xFF) * c[1]);
        int b = Math.round((argb & 0xFF) * c[2]);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private void plot(int x, int y, int argb) {
        if (x < 0 || y < 0 || x >= image.getWidth() || y >= image.getHeight()) {
            return;
        }
        int alpha = (argb >>> 24) & 0xFF;
        if (alpha == 0) {
            return;
        }
        if (alpha == 0xFF) {
            image.setRGB(x, y, argb);
            return;
        }
        int dst = image.getRGB(x, y);
        int da = (dst >>> 24) & 0xFF;
        int outA = alpha + da * (255 - alpha) / 255;
        int r = blend((argb >> 16) & 0xFF, (dst >> 16) & 0xFF, alpha, da, outA);
        int g = blend((argb >> 8) & 0xFF, (dst >> 8) & 0xFF, alpha, da, outA);
        int b = blend(argb & 0xFF, dst & 0xFF, alpha, da, outA);
        image.setRGB(x, y, (outA << 24) | (r << 16) | (g << 8) | b);
    }

    private static int blend(int src, int dst, int sa, int da, int outA) {
        if (outA == 0) {
            return 0;
        }
        return (src * sa + dst * da * (255 - sa) / 255) / outA;
    }
}
