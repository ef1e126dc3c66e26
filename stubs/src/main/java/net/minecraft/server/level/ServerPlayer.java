// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayer: a connected player on the server; openMenu gives it a menu with a new container id.
package net.minecraft.server.level;

import java.util.OptionalInt;

import javax.annotation.Nullable;

import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) m_9236_();
    }

    /** openMenu: closes the open menu, creates the provider's menu with the next container id (1-100) and opens it. */
    @Override
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (f_36096_ != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, m_150109_(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        // No open-screen packet is sent here, unlike the real openMenu.
        f_36096_ = menu;
        return OptionalInt.of(containerCounter);
    }
}
