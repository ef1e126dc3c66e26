/*
 * Answers a client's request to check a filter draft for one controller. After sender, range and
 * block-entity checks, the server decodes the tag into a fresh draft and runs
 * FilterSaveLogic.preview against the capability's current alloy settings. It then sends the
 * verdict and warnings back to that player only, as a FilterSavePreviewPacket. Nothing is saved
 * here, and any failed check ends the task with no reply.
 */
package com.ralmefen.network;

import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.cap.FurnaceFilterData;
import com.ralmefen.logic.FilterSaveLogic;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

/**
 * Client → Server: please preview the save validation for this controller + draft.
 *
 * The NBT is read into a fresh {@link FurnaceFilterData}, the server runs
 * {@link FilterSaveLogic#preview} on it, and a {@link FilterSavePreviewPacket}
 * with the verdict and warnings is sent back to the requesting player.
 */
public record FilterSaveRequestPacket(BlockPos pos, CompoundTag nbt) {

    /**
     * Uses the same wire layout as the commit packet: the position, then the tag.
     */
    public static void encode(FilterSaveRequestPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130079_(msg.nbt);
    }

    public static FilterSaveRequestPacket decode(FriendlyByteBuf buf) {
        return new FilterSaveRequestPacket(buf.m_130135_(), buf.m_130260_());
    }

    public static void handle(FilterSaveRequestPacket msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender == null) return;
            // Uses the same centre-of-block squared-distance check as the commit packet, and
            // out-of-range requests get no answer.
            if (sender.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > FilterNetwork.EDIT_RANGE_SQ) return;
            BlockEntity be = sender.m_9236_().m_7702_(msg.pos);
            if (!(be instanceof HeatingStructureBlockEntity hsbe)) return;

            // If the controller has no filter capability, no preview is computed or sent.
            hsbe.getCapability(FurnaceFilterCapability.FILTER).ifPresent(data -> {
                FurnaceFilterData draft = new FurnaceFilterData();
                draft.read(msg.nbt);
                // Preview against the capability's current alloy settings.
                FilterSaveLogic.Preview result = FilterSaveLogic.preview(
                        hsbe, hsbe.m_58904_(), draft, data.getAlloy(), data.getAlloyActivePages());
                // Both lists are mapped from the same warnings list in the same order, so index i
                // in fluids and in batches describes one warning, matching the parallel-list
                // layout the preview packet expects.
                List<ResourceLocation> fluids = result.warnings().stream()
                        .map(FilterSaveLogic.Warning::fluid).toList();
                List<Integer> batches = result.warnings().stream()
                        .map(FilterSaveLogic.Warning::maxBatches).toList();
                // An accepted result maps to STATUS_OK (0) and any other to STATUS_REJECTED (1),
                // and the warning lists are sent with either status.
                FilterNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender),
                        new FilterSavePreviewPacket(msg.pos, result.accepted()
                                ? FilterSavePreviewPacket.STATUS_OK
                                : FilterSavePreviewPacket.STATUS_REJECTED,
                                fluids, batches));
            });
        });
        ctx.setPacketHandled(true);
    }
}
