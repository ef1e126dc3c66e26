// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: the client singleton (font, level, player, game mode, screen, sound, window, textures).
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    @Nullable
    public MultiPlayerGameMode f_91072_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen screen;
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);

    /**
     * A fixed GUI-scaled size of 427 x 240; in Minecraft it follows the window size and the GUI
     * scale option.
     */
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final Map<ResourceLocation, TextureAtlas> atlases = new HashMap<>();

    private Minecraft() {
    }

    public static synchronized Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    /** Removes the old screen, then sizes the new one to the GUI-scaled window and initialises it. */
    public void m_91152_(@Nullable Screen newScreen) {
        Screen old = this.screen;
        if (old != null && old != newScreen) {
            old.m_7861_();
        }
        // A null screen just leaves no screen open; Minecraft opens the title screen when there is
        // no level, or the death screen when the player is dying.
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public Window m_91268_() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    /** The sprites of an atlas by name; unknown names give the missing sprite. */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        TextureAtlas textureAtlas;
        synchronized (atlases) {
            textureAtlas = atlases.computeIfAbsent(atlas, a -> new TextureAtlas(a, textureManager));
        }
        return textureAtlas::getSprite;
    }

    /**
     * Stand-in: the client joins the server level as the given server player: the client level shows that level,
     * a local player stands where the server player stands, and the game mode sends container clicks to it.
     * A null level disconnects.
     */
    public void connect(@Nullable Level serverLevel, @Nullable Player serverPlayer) {
        m_91152_(null);
        if (serverLevel == null) {
            this.f_91073_ = null;
            this.f_91074_ = null;
            this.f_91072_ = null;
            return;
        }
        this.f_91073_ = new ClientLevel(serverLevel);
        this.f_91074_ = new LocalPlayer(this, this.f_91073_);
        if (serverPlayer != null) {
            this.f_91074_.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        }
        this.f_91072_ = new MultiPlayerGameMode(this);
        this.f_91072_.setServerPlayer(serverPlayer);
    }

    /** One client tick: the open screen ticks. */
    public void tick() {
        // Only the screen ticks; unlike Minecraft's tick, the level, player and game mode are
        // never ticked here.
        if (this.screen != null) {
            this.screen.tick();
        }
    }

    /** Stand-in: renders the open screen into a fresh window-sized image with the mouse at (mouseX, mouseY). */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(this);
        if (this.screen != null) {
            this.screen.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
