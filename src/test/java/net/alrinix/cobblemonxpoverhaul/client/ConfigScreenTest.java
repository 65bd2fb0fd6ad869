package net.alrinix.cobblemonxpoverhaul.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigScreenTest extends HostTest {
    private static final Path SERVER_FILE = Path.of("config", "cobblemon_xp_overhaul-server.json");
    private static final Path COMMON_FILE = Path.of("config", "cobblemon_xp_overhaul-common.json");

    @AfterEach
    void dropSavedFiles() throws IOException {
        Files.deleteIfExists(SERVER_FILE);
        Files.deleteIfExists(COMMON_FILE);
    }

    private int widget(String label) {
        List<AbstractWidget> widgets = Minecraft.getInstance().screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).getMessage().getString().startsWith(label)) {
                return i;
            }
        }
        throw new AssertionError("No widget " + label);
    }

    @Test
    void everyOptionIsListedWithItsLabel() {
        run("config");
        List<String> labels = Minecraft.getInstance().screen.children().stream().map(widget -> widget.getMessage().getString()).toList();

        assertEquals(92, labels.size());
        assertTrue(labels.stream().noneMatch(label -> label.contains("cobblemon_xp_overhaul")));
        assertEquals(List.of("XP Flask", "Enabled: true", "Share of player XP kept in the flask"), labels.subList(0, 3));
        assertEquals(List.of("Ticks between queued messages", "Save", "Cancel"), labels.subList(89, 92));
    }

    @Test
    void saveWritesAndAppliesWhileCancelLeavesThem() throws IOException {
        run("config");
        run("config set " + widget("Base XP") + " 20", "config set " + widget("Level multiplier") + " many",
                "config press " + widget("Enabled: true"), "config press " + widget("Save"));
        assertTrue(Files.readString(SERVER_FILE).contains("\"baseXp\": 20"));
        assertEquals(0.5, ConfigManager.getConfig().playerBattle().wild.levelMultiplier);

        run("give cobblemon_xp_overhaul:xp_flask", "pokemon pikachu 10", "use 0");
        assertEquals("The XP Flask is turned off on this server.", last(ACTION_BAR));
        run("battle wild pidgey:8");
        assertEquals(24, host.player.totalExperience);

        String saved = Files.readString(SERVER_FILE);
        run("config");
        run("config set " + widget("Base XP") + " 1", "config press " + widget("Cancel"));
        assertEquals("Mods", Minecraft.getInstance().screen.getTitle().getString());
        assertEquals(saved, Files.readString(SERVER_FILE));
        assertEquals(20, ConfigManager.getConfig().playerBattle().wild.baseXp);
    }
}
