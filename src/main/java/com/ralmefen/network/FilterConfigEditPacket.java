/*
 * Client-to-server request that edits a structure's alloy or melting filter: it sets the mode,
 * adds or removes an entry, or changes the activation condition. handle checks the sender, the
 * distance and the block entity, then picks the config for the target and applies the action.
 * Afterwards it marks the block entity changed and sends the whole state back through
 * FilterNetwork.sendConfigSync. A refused add replies with FilterAddRejectedPacket instead and
 * skips the sync. The mode byte also carries the condition ordinal for ACTION_SET_CONDITION.
 */
package com.ralmefen.network;

import com.ralmefen.cap.FilterConfig;
import com.ralmefen.cap.FilterValidation;
import com.ralmefen.cap.FurnaceFilterCapability;
import com.ralmefen.logic.FilterLogic;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public record FilterConfigEditPacket(BlockPos pos, byte target, byte action,
                                     byte mode, ItemStack stack, int index, int page) {

    /**
     * handle treats any target byte other than TARGET_ALLOY as melting.
     */
    public static final byte TARGET_ALLOY   = 0;
    public static final byte TARGET_MELTING = 1;

    public static final byte ACTION_SET_MODE      = 0;
    public static final byte ACTION_ADD_ENTRY     = 1;
    public static final byte ACTION_REMOVE_ENTRY  = 2;
    public static final byte ACTION_SET_CONDITION = 3;

    /**
     * Every field is written whatever the action, so unused ones, such as the stack on a mode
     * change, still cross the wire; decode must read them in this exact order.
     */
    public static void encode(FilterConfigEditPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos());
        buf.writeByte(msg.target());
        buf.writeByte(msg.action());
        buf.writeByte(msg.mode());
        buf.m_130055_(msg.stack());
        buf.writeInt(msg.index());
        buf.writeInt(msg.page());
    }

    public static FilterConfigEditPacket decode(FriendlyByteBuf buf) {
        return new FilterConfigEditPacket(
                buf.m_130135_(),
                buf.readByte(),
                buf.readByte(),
                buf.readByte(),
                buf.m_130267_(),
                buf.readInt(),
                buf.readInt());
    }

    public static void handle(FilterConfigEditPacket msg, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context ctx = supplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender means no player is attached to the packet, and nothing is edited.
            if (player == null) return;
            // The block centre (+0.5 on each axis) is compared against EDIT_RANGE_SQ, a squared
            // distance; a request from farther away is dropped without a reply.
            if (player.m_20275_(msg.pos().m_123341_() + 0.5,
                    msg.pos().m_123342_() + 0.5,
                    msg.pos().m_123343_() + 0.5) > FilterNetwork.EDIT_RANGE_SQ) return;
            BlockEntity be = player.m_9236_().m_7702_(msg.pos());
            // Any heating structure is accepted, not only a smeltery; any other block entity ends
            // the request.
            if (!(be instanceof HeatingStructureBlockEntity te)) return;

            te.getCapability(FurnaceFilterCapability.FILTER).ifPresent(cap -> {
                FilterConfig config = msg.target() == TARGET_ALLOY ? cap.getAlloy() : cap.getMelting();
                int totalPages = msg.target() == TARGET_ALLOY ? cap.getAlloyTotalPages() : cap.getMeltingTotalPages();
                // Zero or negative total pages end the edit before any change, dirty mark or sync,
                // and the client gets no reply.
                if (totalPages <= 0) return;

                switch (msg.action()) {
                    case ACTION_SET_MODE -> {
                        FilterConfig.FilterMode[] modes = FilterConfig.FilterMode.values();
                        // The byte is a FilterMode ordinal. Out-of-range values, including
                        // negatives from the signed byte, leave the mode unchanged but still reach
                        // the shared sync below.
                        if (msg.mode() >= 0 && msg.mode() < modes.length) {
                            config.setMode(modes[msg.mode()]);
                        }
                    }
                    case ACTION_ADD_ENTRY -> {
                        ItemStack stack = msg.stack();
                        // An empty stack returns from the capability lambda, so no dirty mark or
                        // sync follows.
                        if (stack.m_41619_()) return;

                        FilterValidation.AddResult result = msg.target() == TARGET_ALLOY
                                ? FilterValidation.addAlloyEntry(te.m_58904_(), config, msg.page(), stack)
                                : FilterValidation.addMeltingEntry(te.m_58904_(), config, msg.page(), stack);

                        if (result != FilterValidation.AddResult.OK) {
                            // Translates the validation result into wire reason codes; any non-OK
                            // result other than the two named ones becomes REASON_PAGE_FULL.
                            byte reason = switch (result) {
                                case NOT_ALLOY_PRODUCT -> FilterAddRejectedPacket.REASON_NOT_ALLOY_PRODUCT;
                                case NO_MELTING_RECIPE -> FilterAddRejectedPacket.REASON_NO_MELTING_RECIPE;
                                default -> FilterAddRejectedPacket.REASON_PAGE_FULL;
                            };
                            FilterNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                                    new FilterAddRejectedPacket(msg.pos(), msg.target(), reason));
                            // Returning here skips the shared dirty mark and config sync below.
                            return;
                        }
                    }
                    case ACTION_REMOVE_ENTRY -> {
                        // Page and index go to removeEntry without any range check here.
                        config.removeEntry(msg.page(), msg.index());
                    }
                    case ACTION_SET_CONDITION -> {
                        FilterConfig.ActivationMode[] conds = FilterConfig.ActivationMode.values();
                        if (msg.mode() >= 0 && msg.mode() < conds.length) {
                            if (msg.target() == TARGET_ALLOY) {
                                cap.setAlloyCondition(conds[msg.mode()]);
                            } else {
                                cap.setMeltingCondition(conds[msg.mode()]);
                            }
                            // 条件变更后立即重新扫描并缓存激活状态
                            te.m_6596_();
                            // Rescans immediately, so the active flags and page counts carried by
                            // the sync below already reflect the new condition.
                            FilterLogic.scanAndCache(te, te.m_58904_());
                        }
                    }
                }
                // 共用收尾：标记脏数据并向玩家同步最新配置
                te.m_6596_();
                FilterNetwork.sendConfigSync(player, te);
            });
        });
        ctx.setPacketHandled(true);
    }
}
