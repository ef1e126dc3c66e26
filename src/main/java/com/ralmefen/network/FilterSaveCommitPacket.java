/*
 * Carries a client's edited filter settings for one controller to the server. The server checks
 * the sender, their distance and the block entity, then commits a decoded draft through
 * FilterSaveLogic.commit without replying.
 */
package com.ralmefen.network;

import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.FurnaceFilterData;
import com.ralmefen.logic.FilterSaveLogic;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/**
 * Client → Server: commit filter edits.
 *
 * Hands the submitted draft to {@link FilterSaveLogic#commit}. Mirrors
 * {@link FilterSaveRequestPacket}'s wire format and distance-check shape.
 */
public record FilterSaveCommitPacket(BlockPos pos, CompoundTag nbt) {

    /**
     * The position is written before the tag, and decode must read them back in this same order.
     */
    public static void encode(FilterSaveCommitPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130079_(msg.nbt);
    }

    public static FilterSaveCommitPacket decode(FriendlyByteBuf buf) {
        return new FilterSaveCommitPacket(buf.m_130135_(), buf.m_130260_());
    }

    public static void handle(FilterSaveCommitPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // Measures squared distance to the block's centre: pos (10,64,-3) is measured to
            // (10.5,64.5,-2.5), and anything beyond EDIT_RANGE_SQ is dropped silently.
            if (sender.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > FilterNetwork.EDIT_RANGE_SQ) return;
            BlockEntity be = sender.m_9236_().m_7702_(msg.pos);
            // Any other block entity, or none, ends the task with no effect.
            if (!(be instanceof HeatingStructureBlockEntity hsbe)) return;

            hsbe.getCapability(FurnaceFilterCapability.FILTER).ifPresent(data -> {
                FurnaceFilterData draft = new FurnaceFilterData();
                // The tag is read into a new object, not into the capability's stored data, so
                // applying it is left to commit.
                draft.read(msg.nbt);
                FilterSaveLogic.commit(hsbe, hsbe.m_58904_(), draft, sender);
            });
        });
        // The packet is marked handled at once, whether or not the queued checks later pass.
        ctx.setPacketHandled(true);
    }
}
