// Stand-in for Forge 1.20.1 net.minecraftforge.network.NetworkRegistry: creates named channels with a protocol version check.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    /**
     * Forge checks the accepted-version predicates against the remote side's version during the
     * connection handshake. Nothing here does that; the channel only tests its own version when it
     * encodes a message.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        synchronized (CHANNELS) {
            if (CHANNELS.containsKey(name)) {
                throw new IllegalArgumentException("Network channel " + name + " already registered");
            }
            SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions,
                    serverAcceptedVersions);
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
