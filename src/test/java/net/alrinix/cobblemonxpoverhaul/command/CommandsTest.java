/*
 * Runs the /cxpo commands as the test player. Reload is checked for three results: success, a
 * recreated missing file, and a broken file that leaves defaults in use but the file untouched.
 * The flask get, set and add commands are checked, including their bounds. The explain command is
 * checked against a two-Pokémon battle and an unknown player. A final deop check shows that the
 * commands need operator rights.
 */
package net.alrinix.cobblemonxpoverhaul.command;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerXpCoreService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest extends HostTest {
    private static final Path SERVER_FILE = Path.of("config", "cobblemon_xp_overhaul-server.json");

    @AfterEach
    void dropEditedFile() throws IOException {
        Files.deleteIfExists(SERVER_FILE);
    }

    @Test
    void reloadReportsSuccessCreatedOrFallbackToOperatorsOnly() throws IOException {
        // Both the short and the long command name reach the same reload.
        run("/cxpo reload");
        assertEquals("Cobblemon XP Overhaul configs reloaded.", last(COMMAND));

        Files.delete(SERVER_FILE);
        run("/cobblemonxpoverhaul reload");
        assertEquals("Cobblemon XP Overhaul configs reloaded; missing files were created with defaults.", last(COMMAND));
        assertTrue(Files.exists(SERVER_FILE));

        // The in-memory value is changed to 99 first, so reading 5 afterwards proves that the
        // fallback restored defaults rather than keeping the old value.
        ConfigManager.getConfig().playerBattle().wild.baseXp = 99;
        Files.writeString(SERVER_FILE, "{ broken");
        run("/cxpo reload");
        assertEquals("A Cobblemon XP Overhaul config could not be read; defaults are in use. See the log.", last(COMMAND));
        assertEquals("{ broken", Files.readString(SERVER_FILE));
        assertEquals(5, ConfigManager.getConfig().playerBattle().wild.baseXp);

        // A profile keeps its defaults (on, global multiplier 1) for the fields a file leaves out.
        Files.writeString(SERVER_FILE, "{\"playerBattle\": {\"wild\": {\"baseXp\": 40}}}");
        // The player ends with exactly 40, the file's base alone, for the level-8 Pidgey.
        run("/cxpo reload", "pokemon pikachu 10", "battle wild pidgey:8");
        assertEquals(40, host.player.totalExperience);

        run("deop", "/cxpo reload");
        assertEquals("Unknown or incomplete command, see below for error at 'cxpo'", last(ERROR));
    }

    @Test
    void flaskCommandsEditTheFirstFlaskWithinBounds() {
        run("/cxpo flask get");
        assertEquals("You carry no XP Flask.", last(ERROR));

        // Adding -600 to 500 stops at 0 instead of going negative.
        run("give cobblemon_xp_overhaul:xp_flask", "/cxpo flask set 500", "/cxpo flask get", "/cxpo flask add -600");
        assertEquals(List.of("The XP Flask now holds 500 trainer XP.", "The XP Flask holds 500 trainer XP.",
                "Added -600; the XP Flask now holds 0 trainer XP."), lines(COMMAND));

        // 2147483000 + 1000 exceeds Integer.MAX_VALUE, and the stored value saturates there
        // instead of wrapping; set -1 is rejected by the argument's lower bound.
        run("/cxpo flask set 2147483000", "/cxpo flask add 1000", "/cxpo flask set -1");
        assertEquals(Integer.MAX_VALUE, TrainerXpCoreService.getStoredXp(host.player.getInventory().getItem(0)));
        assertEquals("Integer must not be less than 0, found -1", last(ERROR));
    }

    @Test
    void explainWalksThroughTheLatestAward() {
        String name = host.player.getScoreboardName();
        run("/cxpo xp explain");
        assertEquals("No player XP award recorded for " + name + " yet.", last(ERROR));

        // Levels 8 and 9 give 5 + 4 = 9 and 5 + 4.5 = 9.5, a sum of 18.5 that is reported as 19.
        // With the flask empty of ratio effect here, all 19 goes to the player.
        run("pokemon pikachu 10", "battle wild pidgey:8 rattata:9", "/cxpo xp explain " + name);
        assertEquals(List.of(
                "Latest player XP award for " + name + ":",
                "Source: won wild battle",
                "Basis: defeated levels 8, 9, eligible 8, 9; each 5 base + level × 0.5, in all 18.5 XP",
                "Global multiplier: ×1",
                "No other multipliers",
                "Result: 19 XP, 19 to the player and 0 to the XP Flask"), lines(COMMAND));

        run("/cxpo xp explain Nobody");
        assertEquals("No player was found", last(ERROR));
    }
}
