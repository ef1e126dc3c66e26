// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.context.UseOnContext: an item used on a clicked block face.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    @Nullable
    private final Player player;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    /**
     * The hand argument is dropped and there is no getHand, unlike Minecraft, which keeps the
     * hand.
     */
    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.hitResult = hitResult;
        this.itemStack = itemStack;
        this.level = level;
    }

    public BlockPos getClickedPos() {
        return hitResult.getBlockPos();
    }

    public ItemStack getItemInHand() {
        return itemStack;
    }

    @Nullable
    public Player getPlayer() {
        return player;
    }

    public Level getLevel() {
        return level;
    }

    /** getHorizontalDirection: the way the player looks, NORTH without a player. */
    public Direction m_8125_() {
        return player == null ? Direction.NORTH : player.getDirection();
    }
}
