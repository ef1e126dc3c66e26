/*
 * Gives access to an alloying module's alloy tank for the executors to read and modify.
 */
package com.ralmefen.logic;

import slimeknights.tconstruct.library.recipe.alloying.IAlloyTank;

public interface IAlloyTankAccess {

	IAlloyTank ralmefen$getAlloyTank();
}
