package net.alrinix.cobblemonxpoverhaul;

import host.ExampleHost;

import java.util.List;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Each test gets a fresh server and player from the example host; the mod itself boots once per
 * run, as in the game. Configs changed in memory are read back from the files afterwards.
 */
public abstract class HostTest {
    protected static final String COMMAND = "[command] ";
    protected static final String ERROR = "[command error] ";
    protected static final String ACTION_BAR = "[action bar] ";
    protected static final String CHAT = "[chat] ";
    private static int players;

    protected ExampleHost host;

    @BeforeEach
    void startHost() {
        host = ExampleHost.start(Dist.CLIENT, "Player" + ++players);
    }

    @AfterEach
    void rereadConfigs() {
        ConfigManager.reload();
    }

    protected void run(String... lines) {
        for (String line : lines) {
            host.run(line);
        }
    }

    /**
     * The player's lines of one kind, without the kind.
     */
    protected List<String> lines(String kind) {
        return host.player.messages.stream().filter(line -> line.startsWith(kind)).map(line -> line.substring(kind.length())).toList();
    }

    protected String last(String kind) {
        return lines(kind).getLast();
    }
}
