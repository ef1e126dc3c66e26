// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's actions; a container click changes the open menu here and on the server.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    @Nullable
    private Player serverPlayer;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Stand-in: the connected player on the server, whose menu receives the container clicks sent. */
    public void setServerPlayer(@Nullable Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** Clicks the slot in the player's open menu, then sends the click to the server's menu with that id. */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu menu = player.f_36096_;
        if (menu.f_38840_ != containerId) {
            return;
        }
        menu.clicked(slotId, button, clickType, player);
        if (serverPlayer != null && serverPlayer != player && serverPlayer.f_36096_ != menu
                && serverPlayer.f_36096_.f_38840_ == containerId) {
            // Clicks the server menu directly; Minecraft sends a packet instead.
            serverPlayer.f_36096_.clicked(slotId, button, clickType, serverPlayer);
        }
    }
}
