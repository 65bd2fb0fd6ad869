package net.alrinix.cobblemonxpoverhaul;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.event.BattleHandler;
import net.alrinix.cobblemonxpoverhaul.event.CaptureHandler;
import net.alrinix.cobblemonxpoverhaul.event.TrainerBattlePokemonXpHandler;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loader-independent entry point: the loader class calls init() once, from its constructor.
 */
public final class CobblemonXPOverhaul {
    public static final String MOD_ID = "cobblemon_xp_overhaul";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CobblemonXPOverhaul() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Configs are loaded before the handlers subscribe, so the first event already reads them.
     */
    public static void init() {
        ConfigManager.reload();
        BattleHandler.register();
        TrainerBattlePokemonXpHandler.register();
        CaptureHandler.register();
    }
}
