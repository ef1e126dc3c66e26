// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel: the level the client sees; here it reads the blocks, block entities, recipes and time of the server level it is connected to.
package net.minecraft.client.multiplayer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft, reads blocks straight from the server level.
 */
public class ClientLevel extends Level {
    private final Level server;

    /** A client view of the given (server) level. */
    public ClientLevel(Level server) {
        super(true, server.m_7465_());
        this.server = server;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return server.m_7702_(pos);
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }
}
