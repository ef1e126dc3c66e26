// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: the server's level; tick() runs one game tick.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }

    /**
     * Only block entities tick here; the real tick also runs entities and chunks.
     */
    public void tick() {
        tickBlockEntities();
        gameTime++;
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
