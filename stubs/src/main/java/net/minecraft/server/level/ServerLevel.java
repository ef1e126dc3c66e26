// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: the server's level; tick() runs one game tick.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerLevel extends Level {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel() {
        super(false);
    }

    /** Queues work for the start of the next tick (the server thread's task queue). */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One game tick: queued work, then the block entity tickers; the game time advances by one. */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
        tickBlockEntities();
        gameTime++;
    }

    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public List<ServerPlayer> players() {
        return Collections.unmodifiableList(players);
    }

    /** Saves every block entity as a chunk does (full metadata: id and position). */
    public ListTag saveBlockEntities() {
        ListTag list = new ListTag();
        for (BlockEntity blockEntity : getBlockEntities()) {
            list.add(blockEntity.saveWithFullMetadata());
        }
        return list;
    }

    /** Loads block entities saved by saveBlockEntities, replacing those at the same positions. */
    public void loadBlockEntities(ListTag list) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, m_8055_(pos), tag);
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
    }
}
