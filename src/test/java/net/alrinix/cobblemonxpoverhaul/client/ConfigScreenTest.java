/*
 * Drives the mod's config screen through host commands. It pages through every option, checks that
 * each widget fits the window above a bottom band, and counts the labels. It then edits values on
 * several pages, saves, and checks both the written file and the live config. Cancel must leave
 * the file and the memory untouched.
 */
package net.alrinix.cobblemonxpoverhaul.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigScreenTest extends HostTest {
    private static final Path SERVER_FILE = Path.of("config", "cobblemon_xp_overhaul-server.json");
    private static final Path COMMON_FILE = Path.of("config", "cobblemon_xp_overhaul-common.json");

    /**
     * JUnit runs this before HostTest's reload, so the reload finds no files and recreates
     * defaults, and saved edits do not leak into later tests.
     */
    @AfterEach
    void dropSavedFiles() throws IOException {
        Files.deleteIfExists(SERVER_FILE);
        Files.deleteIfExists(COMMON_FILE);
    }

    /**
     * The widget that acts for a label: a button or a number box, not the label beside a box.
     */
    private int widget(String label) {
        // The index returned is a position in children(), which is what "config press" and "config
        // set" take.
        List<AbstractWidget> widgets = Minecraft.getInstance().screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            // StringWidget labels are skipped so "Base XP" finds the number box rather than its
            // caption; startsWith lets a button label such as "Enabled: true" match even though
            // the value is part of the text.
            if (!(widgets.get(i) instanceof StringWidget) && widgets.get(i).getMessage().getString().startsWith(label)) {
                return i;
            }
        }
        throw new AssertionError("No widget " + label);
    }

    @Test
    void everyOptionIsListedWithItsLabelOnPagesThatFitTheWindow() {
        run("config");
        Screen screen = Minecraft.getInstance().screen;
        List<String> labels = new ArrayList<>();
        do {
            // The last four children are treated as page controls rather than option rows, so only
            // option labels are collected.
            List<AbstractWidget> rows = screen.children().subList(0, screen.children().size() - 4);
            assertTrue(screen.children().stream().allMatch(widget -> widget.getX() >= 0 && widget.getY() >= 0
                    && widget.getX() + widget.getWidth() <= screen.width && widget.getY() + widget.getHeight() <= screen.height));
            // Option rows must end above the bottom 28 pixels, which keeps them clear of the page
            // controls.
            assertTrue(rows.stream().allMatch(widget -> widget.getY() + widget.getHeight() < screen.height - 28));
            rows.forEach(widget -> labels.add(widget.getMessage().getString()));
            // The loop keeps reading the same Screen object, so paging must update its children in
            // place. It stops when the first row is "XP Flask" again, which relies on ">" wrapping
            // from the last page to the first.
            run("config press " + widget(">"));
        } while (!screen.children().getFirst().getMessage().getString().equals("XP Flask"));

        assertEquals(135, labels.size());
        assertTrue(labels.stream().noneMatch(label -> label.contains("cobblemon_xp_overhaul")));
        assertEquals(List.of("XP Flask", "Enabled: true", "Share of player XP kept in the flask"), labels.subList(0, 3));
        assertEquals("Ticks between queued messages", labels.getLast());
    }

    @Test
    void saveWritesAndAppliesEditsFromEveryPageWhileCancelLeavesThem() throws IOException {
        run("config");
        // The first "Enabled: true" on page one is the XP Flask switch; the later "turned off"
        // message confirms that this is what was pressed.
        run("config press " + widget("Enabled: true"));
        run("config press " + widget(">"));
        // "many" and "NaN" are not accepted, so after saving the level and global multipliers keep
        // 0.5 and 1.0, although Java's own double parsing would take "NaN".
        run("config set " + widget("Base XP") + " 20", "config set " + widget("Level multiplier") + " many",
                "config set " + widget("Global multiplier") + " NaN");
        // Two presses of "<" from page two reach the last page by wrapping, which is where the
        // queue-spacing option lives.
        run("config press " + widget("<"));
        run("config press " + widget("<"));
        run("config set " + widget("Ticks between queued messages") + " 10");
        run("config press " + widget(">"));
        run("config press " + widget("Save"));
        assertTrue(Files.readString(SERVER_FILE).contains("\"baseXp\": 20"));
        assertEquals(0.5, ConfigManager.getConfig().playerBattle().wild.levelMultiplier);
        assertEquals(1.0, ConfigManager.getConfig().playerBattle().wild.globalMultiplier);
        assertEquals(10, ConfigManager.getCommonConfig().messages.actionBar.queueSpacingTicks);

        run("give cobblemon_xp_overhaul:xp_flask", "pokemon pikachu 10", "use 0");
        assertEquals("The XP Flask is turned off on this server.", last(ACTION_BAR));
        run("battle wild pidgey:8");
        // 24 is the saved base of 20 plus 8 × 0.5; with the flask turned off, none of it is kept
        // in the flask.
        assertEquals(24, host.player.totalExperience);

        String saved = Files.readString(SERVER_FILE);
        run("config");
        run("config press " + widget(">"));
        run("config set " + widget("Base XP") + " 1", "config press " + widget("Cancel"));
        // Cancel returns to the parent screen titled "Mods" without writing the file or changing
        // the live base of 20.
        assertEquals("Mods", Minecraft.getInstance().screen.getTitle().getString());
        assertEquals(saved, Files.readString(SERVER_FILE));
        assertEquals(20, ConfigManager.getConfig().playerBattle().wild.baseXp);
    }
}
