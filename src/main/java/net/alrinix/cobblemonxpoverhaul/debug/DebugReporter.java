/*
 * Sends a debug message to the server log, to the player's chat, to both or to neither, according
 * to the common debug config, which is read again on every call.
 */
package net.alrinix.cobblemonxpoverhaul.debug;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;
import net.alrinix.cobblemonxpoverhaul.config.CommonConfig;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class DebugReporter {
    private DebugReporter() {
    }

    public static void report(ServerPlayer player, String message) {
        CommonConfig.DebugConfig config = ConfigManager.getCommonConfig().debug;
        // This is the master switch: when it is off, neither output happens whatever the other
        // flags say.
        if (!config.enabled) {
            return;
        }

        if (config.logToConsole) {
            CobblemonXPOverhaul.LOGGER.info("[XP DEBUG] {}", message);
        }

        // A null player is accepted, and then the message can only reach the log.
        if (config.sendToPlayer && player != null) {
            player.sendSystemMessage(Component.literal("[XP DEBUG] " + message), false);
        }
    }
}
