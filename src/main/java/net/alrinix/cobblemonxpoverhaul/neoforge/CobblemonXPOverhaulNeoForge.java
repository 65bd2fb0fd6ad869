/*
 * NeoForge entry point that wires the shared mod code into the loader. The constructor registers
 * items on the mod bus, runs common init and adds the creative tab listener. It puts server
 * lifecycle listeners on the game bus, and registers the config screen only on a physical client.
 * The XP Flask recipe is injected at server start and again after datapack reloads. The action bar
 * queue is ticked after each server tick and emptied when the server stops.
 */
package net.alrinix.cobblemonxpoverhaul.neoforge;

import com.cobblemon.mod.common.item.group.CobblemonItemGroups;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;
import net.alrinix.cobblemonxpoverhaul.command.CobblemonXPOverhaulCommands;
import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.alrinix.cobblemonxpoverhaul.message.ActionBarQueueService;
import net.alrinix.cobblemonxpoverhaul.recipe.ModRecipeInjector;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("cobblemon_xp_overhaul")
public final class CobblemonXPOverhaulNeoForge {

    public CobblemonXPOverhaulNeoForge(IEventBus modEventBus, ModContainer modContainer) {
        // The deferred register has to be attached to the mod bus during construction so its item
        // is created when registries are built.
        CobblemonXPOverhaulNeoForgeItems.register(modEventBus);
        CobblemonXPOverhaul.init();
        modEventBus.addListener(this::onBuildCreativeTab);
        NeoForge.EVENT_BUS.addListener(this::onCommandRegistration);
        NeoForge.EVENT_BUS.addListener(this::onServerStarted);
        NeoForge.EVENT_BUS.addListener(this::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        // Keeps the client-only config screen class from being loaded on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            CobblemonXPOverhaulNeoForgeClient.registerConfigScreen(modContainer);
        }
    }

    private void onCommandRegistration(RegisterCommandsEvent event) {
        CobblemonXPOverhaulCommands.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection());
    }

    private void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Adds the flask only to Cobblemon's consumables tab, and every other tab is left
        // untouched.
        if (event.getTabKey().equals(CobblemonItemGroups.getCONSUMABLES_KEY())) {
            event.accept(ModItems.XP_FLASK);
        }
    }

    private void onServerStarted(ServerStartedEvent event) {
        ModRecipeInjector.injectXpFlaskRecipe(event.getServer());
    }

    /**
     * A datapack reload (no player) rebuilds the recipe manager without the flask recipe, so it is
     * injected again.
     */
    private void onDatapackSync(OnDatapackSyncEvent event) {
        // A non-null player means a per-player sync such as a login, where the recipe manager was
        // not rebuilt, so nothing is injected.
        if (event.getPlayer() == null) {
            ModRecipeInjector.injectXpFlaskRecipe(event.getPlayerList().getServer());
        }
    }

    /**
     * Post runs after the server's tick work, so each tick drains the queue once.
     */
    private void onServerTick(ServerTickEvent.Post event) {
        ActionBarQueueService.tick(event.getServer());
    }

    private void onServerStopped(ServerStoppedEvent event) {
        // Clears queued messages so they are not ticked against a later server.
        ActionBarQueueService.clear();
    }
}
