/*
 * Registers the mod's config screen factory with the mod container, and is only called on a
 * physical client.
 */
package net.alrinix.cobblemonxpoverhaul.neoforge;

import net.alrinix.cobblemonxpoverhaul.client.CobblemonXPOverhaulConfigScreen;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

final class CobblemonXPOverhaulNeoForgeClient {
    private CobblemonXPOverhaulNeoForgeClient() {}

    static void registerConfigScreen(ModContainer modContainer) {
        // The factory ignores the container and builds the screen from the parent screen it is
        // given.
        modContainer.registerExtensionPoint(
                IConfigScreenFactory.class,
                (container, parent) -> CobblemonXPOverhaulConfigScreen.create(parent)
        );
    }
}
