/*
 * Unit-tests XpCalculator's battle-victory and capture formulas directly, without the host,
 * against the live config from ConfigManager. The tests edit that shared config in place.
 * ConfigManager.reload after each test rereads it before the next one runs. JUnit makes a new
 * instance per test, so the battle field always points at the config from the latest reload.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import java.util.List;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class XpCalculatorTest {
    private final ServerConfig.PlayerBattleConfig battle = ConfigManager.getConfig().playerBattle();

    @AfterEach
    void rereadConfigs() {
        ConfigManager.reload();
    }

    /**
     * Builds a capture context from a previous-capture count and the shiny and alpha flags. The
     * other four flags are always false.
     */
    private static CaptureRewardContext context(int previousCaptures, boolean shiny, boolean alpha) {
        return new CaptureRewardContext(previousCaptures, shiny, alpha, false, false, false, false);
    }

    @Test
    void minimumLevelFiltersDefeatedLevelsAndEmptyBattles() {
        battle.minimumLevelForRewards.enabled = true;
        battle.minimumLevelForRewards.level = 10;
        // Profile of base 10 plus 2 per eligible level. Level 20 passes the minimum of 10, which
        // gives 10 + 20 × 2 = 50. Level 5 is dropped.
        ServerConfig.BattleRewardProfile profile = new ServerConfig.BattleRewardProfile(10, 2);

        XpCalculator.Breakdown kept = XpCalculator.calculateBattleVictoryXpBreakdown(profile, List.of(5, 20), false);
        assertEquals(List.of(20), kept.eligibleLevels());
        assertEquals(50, kept.totalXp());
        // When the only level is filtered out, the result is 0 rather than the base 10, the same
        // as an empty list.
        assertEquals(0, XpCalculator.calculateBattleVictoryXp(profile, List.of(5), false));
        assertEquals(0, XpCalculator.calculateBattleVictoryXp(profile, List.of(), false));

        battle.minimumLevelForRewards.enabled = false;
        // With the filter off, an empty list still pays the base of 10.
        assertEquals(10, XpCalculator.calculateBattleVictoryXp(profile, List.of(), false));
    }

    @Test
    void nonPositiveSumPaysNothingWhateverTheMultipliers() {
        // The sum is -20 + 5 × 1 = -15. That pays 0 and lists no multipliers, even with the Lucky
        // Egg on and its multiplier negative.
        battle.luckyEggMultiplier = -2;
        XpCalculator.Breakdown breakdown = XpCalculator.calculateBattleVictoryXpBreakdown(new ServerConfig.BattleRewardProfile(-20, 1), List.of(5), true);

        assertEquals(0, breakdown.totalXp());
        assertFalse(breakdown.multipliersApplied());
        assertTrue(breakdown.multipliers().isEmpty());
    }

    @Test
    void luckyEggRoundsHalfUp() {
        // (10 + 5 × 1.5) × 1.5 = 26.25 gives 26; (10 + 1 × 1) × 1.5 = 16.5 gives 17.
        assertEquals(26, XpCalculator.calculateBattleVictoryXp(new ServerConfig.BattleRewardProfile(10, 1.5), List.of(5), true));
        // The rounding cases are a base with one level under the Lucky Egg: 26.25 becomes 26 and
        // 16.5 becomes 17.
        assertEquals(17, XpCalculator.calculateBattleVictoryXp(new ServerConfig.BattleRewardProfile(10, 1), List.of(1), true));
    }

    @Test
    void captureBonusesStackInOrderAndTheRepeatedThresholdIsInclusive() {
        // A first capture that is shiny and alpha, with a Lucky Egg, is expected to list the
        // multipliers in this fixed order and total 90 from a base of 10.
        XpCalculator.Breakdown first = XpCalculator.calculatePlayerCaptureXpBreakdown(10, context(0, true, true), true);
        assertEquals(List.of("lucky_egg_multiplier", "first_species_multiplier", "shiny_multiplier", "alpha_multiplier"),
                first.multipliers().stream().map(XpCalculator.Multiplier::translationKey).toList());
        assertEquals(90, first.totalXp());

        // Four previous captures leave 10 unchanged, while five halve it to 5. The repeated cut
        // starts exactly at the threshold count.
        assertEquals(10, XpCalculator.calculatePlayerCaptureXp(10, context(4, false, false), false));
        assertEquals(5, XpCalculator.calculatePlayerCaptureXp(10, context(5, false, false), false));
        // Party: (10 + 10) × Exp. Share 0.5 × Lucky Egg 1.5 × repeated 0.5 × shiny 2 = 15.
        assertEquals(15, XpCalculator.calculatePokemonCaptureXp(10, CaptureRecipientType.EXP_SHARE, context(5, true, false), true));
    }
}
