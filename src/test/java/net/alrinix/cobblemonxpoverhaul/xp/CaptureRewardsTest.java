/*
 * Checks capture rewards through host commands. It covers player and party XP for an in-battle
 * capture, and a repeated-species cut that depends on capture history surviving a restart. It also
 * covers the Lucky Egg on player and holder, and the minimum level. The action-bar queue is
 * switched off before each test so all lines can be read right after run.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import java.util.List;

import net.alrinix.cobblemonxpoverhaul.HostTest;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CaptureRewardsTest extends HostTest {
    @BeforeEach
    void showMessagesAtOnce() {
        ConfigManager.getCommonConfig().messages.actionBar.queueEnabled = false;
    }

    @Test
    void captureInBattlePaysPlayerAndPartyAndSkipsTheBattleReward() {
        // Bulbasaur holds an Exp. Share. The expected action bar has the player's 22 and one party
        // line for 3 Pokémon, with no battle-victory line after them.
        run("pokemon pikachu 10", "pokemon bulbasaur 5 item=cobblemon:exp_share", "pokemon squirtle 5", "capture eevee 12 in-battle");

        assertEquals(22, host.player.totalExperience);
        assertEquals(List.of("Capture XP +22 XP for catching Eevee", "Party XP 3 Pokémon gained 88 XP from catching Eevee"), lines(ACTION_BAR));
    }

    @Test
    void repeatedSpeciesModifierAppliesOnceTheHistoryReachesTheThresholdAcrossRestarts() {
        ConfigManager.getConfig().playerCapture().bonuses.repeatedSpeciesThreshold = 1;
        // With the threshold at 1, the second Eevee capture counts the one recorded before the
        // restart and is halved. The calculation is 11 × 0.5 = 5.5, which is reported as 6.
        run("capture eevee 12", "restart", "capture eevee 12", "/cxpo xp explain");

        assertEquals(6, host.player.totalExperience);
        assertEquals(List.of("Source: capture of Eevee", "Basis: 5 base + level 12 × 0.5 = 11 XP", "Global multiplier: ×1",
                "Repeated species multiplier: ×0.5", "Result: 6 XP, 6 to the player and 0 to the XP Flask"),
                lines(COMMAND).subList(1, 6));
    }

    @Test
    void luckyEggRaisesPlayerAndHolderXp() {
        // The Lucky Egg holder is level 3. The player and Charmander are both expected to get 240
        // for a level-30 mythical shiny Mew.
        run("pokemon charmander 3 item=cobblemon:lucky_egg", "capture mew 30 mythical shiny");

        assertEquals(List.of("Capture XP +240 XP for catching Mew", "Party XP Charmander gained 240 XP from catching Mew"), lines(ACTION_BAR));
    }

    @Test
    void captureBelowTheMinimumLevelPaysNoPlayerXp() {
        ConfigManager.getConfig().playerCapture().minimumLevelForRewards.enabled = true;
        // Only enabled is set. The explain output shows the configured level as 5, and the level-3
        // Caterpie falls below it.
        run("capture caterpie 3", "/cxpo xp explain");

        assertEquals(0, host.player.totalExperience);
        assertEquals("Result: no XP, below the minimum level 5", last(COMMAND));
        assertTrue(lines(ACTION_BAR).isEmpty());
    }
}
