/*
 * Checks the action-bar queue at its default spacing of 40 ticks. The first message shows at once
 * and each later one follows 40 ticks after the one before. Turning the queue off shows new
 * messages immediately and discards those still waiting. Stopping the server also empties the
 * queue.
 */
package net.alrinix.cobblemonxpoverhaul.message;

import java.util.List;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ActionBarQueueServiceTest extends HostTest {
    private void send(String... messages) {
        for (String message : messages) {
            ActionBarQueueService.send(host.player, Component.literal(message));
        }
    }

    @Test
    void queuedMessagesAreSpacedInOrder() {
        send("a", "b", "c");
        assertEquals(List.of("a"), lines(ACTION_BAR));

        // After 39 ticks nothing new appears; the 40th tick releases "b".
        run("tick 39");
        assertEquals(List.of("a"), lines(ACTION_BAR));
        run("tick 1");
        assertEquals(List.of("a", "b"), lines(ACTION_BAR));
        run("tick 40");
        assertEquals(List.of("a", "b", "c"), lines(ACTION_BAR));
    }

    @Test
    void queueOffShowsAtOnceAndDropsWhatWaits() {
        send("a", "b");
        ConfigManager.getCommonConfig().messages.actionBar.queueEnabled = false;
        // With the queue off, "c" is shown immediately, and the waiting "b" never appears, even
        // after the queue is turned back on.
        send("c");
        run("tick 100");
        ConfigManager.getCommonConfig().messages.actionBar.queueEnabled = true;
        run("tick 100");

        assertEquals(List.of("a", "c"), lines(ACTION_BAR));
    }

    @Test
    void stoppingTheServerClearsTheQueue() {
        send("a", "b");
        host.stopServer();
        // Ticking after the stop shows nothing more, so the stop has emptied the queue rather than
        // just pausing it.
        ActionBarQueueService.tick(host.server);
        run("tick 100");

        assertEquals(List.of("a"), lines(ACTION_BAR));
    }
}
