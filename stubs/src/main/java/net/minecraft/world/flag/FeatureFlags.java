// Stand-in for Minecraft 1.20.1 net.minecraft.world.flag.FeatureFlags: the vanilla feature flag sets.
package net.minecraft.world.flag;

public final class FeatureFlags {
    /** DEFAULT_FLAGS */
    public static final FeatureFlagSet f_244332_ = FeatureFlagSet.of("minecraft:vanilla");
}
