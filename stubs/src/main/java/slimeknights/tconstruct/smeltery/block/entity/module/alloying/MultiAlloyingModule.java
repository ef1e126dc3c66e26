// Stand-in for Tinkers' Construct 1.20.1 slimeknights.tconstruct.smeltery.block.entity.module.alloying.MultiAlloyingModule: runs every alloy recipe the tank and temperature allow.
package slimeknights.tconstruct.smeltery.block.entity.module.alloying;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.Level;

import slimeknights.mantle.block.entity.MantleBlockEntity;
import slimeknights.tconstruct.library.recipe.TinkerRecipeTypes;
import slimeknights.tconstruct.library.recipe.alloying.AlloyRecipe;
import slimeknights.tconstruct.library.recipe.alloying.IAlloyTank;
import slimeknights.tconstruct.library.recipe.alloying.IMutableAlloyTank;

public class MultiAlloyingModule {
    private final MantleBlockEntity parent;
    private final IAlloyTank alloyTank;

    public MultiAlloyingModule(MantleBlockEntity parent, IMutableAlloyTank alloyTank) {
        this.parent = parent;
        this.alloyTank = alloyTank;
    }

    private List<AlloyRecipe> getRecipes() {
        Level level = parent.m_58904_();
        if (level == null) {
            return List.of();
        }
        return level.m_7465_().m_44013_(TinkerRecipeTypes.ALLOYING.get());
    }

    private boolean canRun(AlloyRecipe recipe) {
        return alloyTank.getTemperature() >= recipe.getTemperature() && recipe.canPerform(alloyTank);
    }

    private boolean iterateRecipes(Predicate<AlloyRecipe> predicate) {
        for (AlloyRecipe recipe : getRecipes()) {
            if (canRun(recipe) && predicate.test(recipe)) {
                return true;
            }
        }
        return false;
    }

    public boolean canAlloy() {
        return iterateRecipes(recipe -> true);
    }

    /** Performs one batch of each recipe that can run now. */
    public void doAlloy() {
        IMutableAlloyTank tank = (IMutableAlloyTank) alloyTank;
        boolean changed = false;
        for (AlloyRecipe recipe : getRecipes()) {
            if (canRun(recipe)) {
                recipe.performRecipe(tank);
                changed = true;
            }
        }
        if (changed) {
            parent.m_6596_();
        }
    }
}
