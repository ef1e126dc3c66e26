/*
 * Hooks the filter game tests into the mod event bus so they are registered with the test
 * framework.
 */
package com.ralmefen.test;

import net.minecraftforge.event.RegisterGameTestsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers {@link FilterGameTests} with Forge's game-test framework
 * on {@link RegisterGameTestsEvent}.
 */
@Mod.EventBusSubscriber(modid = "tinkers_strainer", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModGameTests {

    @SubscribeEvent
    public static void registerGameTests(RegisterGameTestsEvent event) {
        // Registers the class itself, so the framework finds its test methods there.
        event.register(FilterGameTests.class);
    }
}
