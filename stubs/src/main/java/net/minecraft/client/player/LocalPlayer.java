// Stand-in for Minecraft 1.20.1 net.minecraft.client.player.LocalPlayer: the client's own player (inventory, open menu).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level) {
        super(level);
        this.minecraft = minecraft;
    }

    /** Closes the open menu on the client and the screen with it. */
    @Override
    public void closeContainer() {
        // Sends the server no close packet, unlike Minecraft.
        super.closeContainer();
        if (minecraft.screen != null) {
            minecraft.m_91152_(null);
        }
    }
}
