/*
 * Spaces out action-bar messages per player so a new one does not replace the last before it is
 * read. send shows a message at once if that player's queue is empty and the spacing has passed,
 * and queues it otherwise. tick advances a shared counter and shows at most one queued message per
 * player each time the spacing elapses. State is kept per player in a concurrent map and locked
 * per state. When queuing is off, messages go out at once and all state is dropped.
 */
package net.alrinix.cobblemonxpoverhaul.message;

import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.alrinix.cobblemonxpoverhaul.config.CommonConfig;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ActionBarQueueService {
    private static final Map<UUID, PlayerQueueState> QUEUES = new ConcurrentHashMap<>();
    /**
     * Counts calls to tick since start or the last clear; every nextSendTick is compared against
     * it.
     */
    private static long currentTick = 0L;

    private ActionBarQueueService() {
    }

    public static void send(ServerPlayer player, Component message) {
        if (player == null || message == null) {
            return;
        }

        CommonConfig.ActionBarConfig config = ConfigManager.getCommonConfig().messages.actionBar;
        if (!config.queueEnabled) {
            player.displayClientMessage(message, true);
            return;
        }

        PlayerQueueState state = QUEUES.computeIfAbsent(player.getUUID(), ignored -> new PlayerQueueState());
        synchronized (state) {
            // Example with spacing 40: a message shown at tick 100 sets nextSendTick to 140. A
            // send at tick 120 is queued, and tick shows it at 140.
            if (state.messages.isEmpty() && currentTick >= state.nextSendTick) {
                player.displayClientMessage(message, true);
                // Math.max keeps the spacing at least one tick even when the config gives 0 or a
                // negative value.
                state.nextSendTick = currentTick + Math.max(1, config.queueSpacingTicks);
                return;
            }

            state.messages.offer(message);
        }
    }

    public static void tick(MinecraftServer server) {
        currentTick++;

        CommonConfig.ActionBarConfig config = ConfigManager.getCommonConfig().messages.actionBar;
        if (!config.queueEnabled) {
            QUEUES.clear();
            return;
        }

        long spacingTicks = Math.max(1, config.queueSpacingTicks);
        // Entries for players not found in the player list are removed. An entry whose spacing has
        // passed with nothing queued is removed too, so the next send shows at once.
        QUEUES.entrySet().removeIf(entry -> {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null) {
                return true;
            }

            PlayerQueueState state = entry.getValue();
            synchronized (state) {
                if (currentTick < state.nextSendTick) {
                    return false;
                }

                Component nextMessage = state.messages.poll();
                if (nextMessage == null) {
                    return true;
                }

                player.displayClientMessage(nextMessage, true);
                state.nextSendTick = currentTick + spacingTicks;
                // Keep the state until the spacing has elapsed so a new message cannot overwrite this one early
                return false;
            }
        });
    }

    public static void clear() {
        QUEUES.clear();
        // Resetting the counter is consistent only because every entry is dropped with it, so no
        // old nextSendTick is left to compare.
        currentTick = 0L;
    }

    private static final class PlayerQueueState {
        private final Queue<Component> messages = new ConcurrentLinkedQueue<>();
        private long nextSendTick = 0L;
    }
}
