/*
 * Client-to-server request to run an alloy recipe, chosen by id, for a given number of batches on
 * a smeltery. handle checks the sender, the distance and that the block is a smeltery, then hands
 * the rest to ManualAlloyExecutor.execute. Only a non-OK result produces a reply, a
 * FilterManualRejectedPacket to the sender; success sends nothing back.
 */
package com.ralmefen.network;

import com.ralmefen.logic.ManualAlloyExecutor;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import slimeknights.tconstruct.smeltery.block.entity.controller.SmelteryBlockEntity;

/**
 * C2S：手动合成某个指定合金配方。
 * batches = 要执行的批次数。
 */
public record FilterManualSynthesizePacket(BlockPos pos, ResourceLocation recipeId, int batches) {

    public static void encode(FilterManualSynthesizePacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
        buf.m_130085_(msg.recipeId());
        // The batch count is sent as a plain int and reaches ManualAlloyExecutor unchecked,
        // whether zero or negative.
        buf.writeInt(msg.batches());
    }

    public static FilterManualSynthesizePacket decode(FriendlyByteBuf buf) {
        return new FilterManualSynthesizePacket(buf.m_130135_(), buf.m_130281_(), buf.readInt());
    }

    public static void handle(FilterManualSynthesizePacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            if (player.m_20275_(msg.pos().m_123341_() + 0.5,
                                msg.pos().m_123342_() + 0.5,
                                msg.pos().m_123343_() + 0.5) > FilterNetwork.EDIT_RANGE_SQ) return;
            BlockEntity be = player.m_9236_().m_7702_(msg.pos());
            // Unlike the edit and request packets, this one accepts only a SmelteryBlockEntity.
            if (!(be instanceof SmelteryBlockEntity te)) return;

            ManualAlloyExecutor.Result result = ManualAlloyExecutor.execute(te, msg.recipeId(), msg.batches());
            if (result != ManualAlloyExecutor.Result.OK) {
                // The failed result's ordinal, cast to a byte, becomes the wire reason code.
                FilterNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new FilterManualRejectedPacket(msg.pos(), (byte) result.ordinal()));
            }
        });
        ctx.setPacketHandled(true);
    }
}
