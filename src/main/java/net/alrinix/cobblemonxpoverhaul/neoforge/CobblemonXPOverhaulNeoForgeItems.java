/*
 * Registers the XP Flask under the cobblemon_xp_overhaul namespace through a NeoForge deferred
 * register, which takes effect once register is called with the mod event bus.
 */
package net.alrinix.cobblemonxpoverhaul.neoforge;

import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CobblemonXPOverhaulNeoForgeItems {

    private static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("cobblemon_xp_overhaul");

    /**
     * The supplier returns the already-built ModItems.XP_FLASK, so the registry holds the same
     * instance that the creative tab and recipe refer to.
     */
    public static final DeferredItem<Item> XP_FLASK =
            ITEMS.register("xp_flask", () -> ModItems.XP_FLASK);

    private CobblemonXPOverhaulNeoForgeItems() {}

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
