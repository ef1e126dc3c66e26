// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.HitResult: where a player's look ray hit.
package net.minecraft.world.phys;

public abstract class HitResult {
}
