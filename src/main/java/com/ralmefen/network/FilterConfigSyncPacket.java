/*
 * Server-to-client snapshot of one structure's filter. It holds the capability's serialized NBT
 * plus, as separate fields, the condition ordinals, active flags and total and active page counts
 * for the alloy and melting sides. FilterNetwork.sendConfigSync builds it, and
 * FilterPanel.acceptSync receives it on the client.
 */
package com.ralmefen.network;

import com.ralmefen.client.screen.FilterPanel;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C：服务端同步过滤配置与条件状态。
 */
public record FilterConfigSyncPacket(BlockPos pos, CompoundTag nbt,
        byte alloyCondition, byte meltingCondition,
        boolean alloyActive, boolean meltingActive,
        int alloyTotalPages, int alloyActivePages,
        int meltingTotalPages, int meltingActivePages) {

    /**
     * decode reads the fields in exactly this order, so adding or reordering one means changing
     * both methods together.
     */
    public static void encode(FilterConfigSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
        buf.m_130079_(msg.nbt());
        // Conditions travel as ActivationMode ordinals cast to bytes, so both sides need the same
        // enum order.
        buf.writeByte(msg.alloyCondition());
        buf.writeByte(msg.meltingCondition());
        buf.writeBoolean(msg.alloyActive());
        buf.writeBoolean(msg.meltingActive());
        buf.writeInt(msg.alloyTotalPages());
        buf.writeInt(msg.alloyActivePages());
        buf.writeInt(msg.meltingTotalPages());
        buf.writeInt(msg.meltingActivePages());
    }

    public static FilterConfigSyncPacket decode(FriendlyByteBuf buf) {
        return new FilterConfigSyncPacket(
                buf.m_130135_(),
                buf.m_130260_(),
                buf.readByte(),
                buf.readByte(),
                buf.readBoolean(),
                buf.readBoolean(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt(),
                buf.readInt());
    }

    public static void handle(FilterConfigSyncPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> FilterPanel.acceptSync(msg));
        ctx.setPacketHandled(true);
    }
}
