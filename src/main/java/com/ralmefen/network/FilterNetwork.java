/*
 * Owns the mod's network channel, registers every filter packet on it and offers the server-side
 * helper that sends a structure's full filter state to one player. A peer connects on this channel
 * only when its protocol string matches exactly. register must run before any packet is sent, and
 * its call order fixes each packet's id.
 */
package com.ralmefen.network;

import com.ralmefen.cap.FurnaceFilterCapability;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import slimeknights.tconstruct.smeltery.block.entity.controller.HeatingStructureBlockEntity;

public class FilterNetwork {
    /**
     * Both sides compare this string by equality, so a peer carrying any other value is refused on
     * this channel.
     */
    private static final String PROTOCOL_VERSION = "3";
    /** 服务端对玩家与方块中心距离平方的校验上限 */
    public static final int EDIT_RANGE_SQ = 64; // 8 格
    /**
     * The two equals checks test the remote side's version string, one for each direction of the
     * connection.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("tinkers_strainer", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void register() {
        // Ids follow the call order from 0: request is 0, sync 1, edit 2, add-rejected 3, manual
        // synthesize 4, manual rejected 5, the three save packets 6 to 8 and open-menu 9.
        // Inserting or reordering a line shifts every later id.
        int id = 0;
        CHANNEL.registerMessage(id++, FilterConfigRequestPacket.class,
                FilterConfigRequestPacket::encode, FilterConfigRequestPacket::decode,
                FilterConfigRequestPacket::handle);
        CHANNEL.registerMessage(id++, FilterConfigSyncPacket.class,
                FilterConfigSyncPacket::encode, FilterConfigSyncPacket::decode,
                FilterConfigSyncPacket::handle);
        CHANNEL.registerMessage(id++, FilterConfigEditPacket.class,
                FilterConfigEditPacket::encode, FilterConfigEditPacket::decode,
                FilterConfigEditPacket::handle);
        CHANNEL.registerMessage(id++, FilterAddRejectedPacket.class,
                FilterAddRejectedPacket::encode, FilterAddRejectedPacket::decode,
                FilterAddRejectedPacket::handle);
        CHANNEL.registerMessage(id++, FilterManualSynthesizePacket.class,
                FilterManualSynthesizePacket::encode, FilterManualSynthesizePacket::decode,
                FilterManualSynthesizePacket::handle);
        CHANNEL.registerMessage(id++, FilterManualRejectedPacket.class,
                FilterManualRejectedPacket::encode, FilterManualRejectedPacket::decode,
                FilterManualRejectedPacket::handle);
        CHANNEL.registerMessage(id++, FilterSaveRequestPacket.class,
                FilterSaveRequestPacket::encode, FilterSaveRequestPacket::decode,
                FilterSaveRequestPacket::handle);
        CHANNEL.registerMessage(id++, FilterSavePreviewPacket.class,
                FilterSavePreviewPacket::encode, FilterSavePreviewPacket::decode,
                FilterSavePreviewPacket::handle);
        CHANNEL.registerMessage(id++, FilterSaveCommitPacket.class,
                FilterSaveCommitPacket::encode, FilterSaveCommitPacket::decode,
                FilterSaveCommitPacket::handle);
        CHANNEL.registerMessage(id++, FilterOpenMenuPacket.class,
                FilterOpenMenuPacket::encode, FilterOpenMenuPacket::decode,
                FilterOpenMenuPacket::handle);
    }

    /** 向指定玩家同步该结构的过滤配置。 */
    public static void sendConfigSync(ServerPlayer player, HeatingStructureBlockEntity te) {
        // If the block entity has no filter capability, nothing is sent.
        te.getCapability(FurnaceFilterCapability.FILTER).ifPresent(cap -> {
            // The whole capability is serialized into a fresh tag on every call, so the client
            // always receives the full config rather than a change list.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new FilterConfigSyncPacket(
                            te.m_58899_(),
                            cap.write(new CompoundTag()),
                            (byte) cap.getAlloyCondition().ordinal(),
                            (byte) cap.getMeltingCondition().ordinal(),
                            cap.getAlloyActive(),
                            cap.getMeltingActive(),
                            cap.getAlloyTotalPages(),
                            cap.getAlloyActivePages(),
                            cap.getMeltingTotalPages(),
                            cap.getMeltingActivePages()));
        });
    }
}
