/*
 * Computes XP rewards from configured settings for three cases: a player catching a Pokémon, a
 * player winning a battle, and a party Pokémon sharing in a capture. Each reward starts as base XP
 * plus level times a level multiplier. It is then multiplied by a global multiplier and any extra
 * factors, rounded, and floored at zero. The player paths keep each factor as a named Multiplier
 * and return a Breakdown of every step. The Pokémon capture path folds its factors into one number
 * and returns only the total.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import java.util.ArrayList;
import java.util.List;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;

public final class XpCalculator {
    private XpCalculator() {
    }

    /**
     * Returns only the total from the breakdown path, so both always agree on the amount.
     */
    public static int calculatePlayerCaptureXp(int level, CaptureRewardContext rewardContext, boolean luckyEggApplied) {
        return calculatePlayerCaptureXpBreakdown(level, rewardContext, luckyEggApplied).totalXp();
    }

    /**
     * The single captured level is passed as both the input and the eligible level list. The
     * minimum-level settings are stored in the Breakdown as given.
     */
    public static Breakdown calculatePlayerCaptureXpBreakdown(int level, CaptureRewardContext rewardContext, boolean luckyEggApplied) {
        ServerConfig.PlayerCaptureConfig config = ConfigManager.getConfig().playerCapture();
        List<Multiplier> multipliers = new ArrayList<>();
        if (luckyEggApplied) {
            // The lucky egg is listed first, ahead of the capture bonuses. Order changes only how
            // the breakdown reads, since the factors are multiplied together.
            multipliers.add(new Multiplier("lucky_egg_multiplier", config.luckyEggMultiplier));
        }
        addCaptureBonusMultipliers(multipliers, config.bonuses, rewardContext);
        return calculateSingleRewardBreakdown(
                config.baseXp,
                level,
                config.levelMultiplier,
                config.globalMultiplier,
                multipliers,
                List.of(level),
                List.of(level),
                config.minimumLevelForRewards.enabled,
                config.minimumLevelForRewards.level
        );
    }

    public static int calculateBattleVictoryXp(ServerConfig.BattleRewardProfile profile, List<Integer> defeatedLevels, boolean luckyEggApplied) {
        return calculateBattleVictoryXpBreakdown(profile, defeatedLevels, luckyEggApplied).totalXp();
    }

    public static Breakdown calculateBattleVictoryXpBreakdown(ServerConfig.BattleRewardProfile profile, List<Integer> defeatedLevels, boolean luckyEggApplied) {
        ServerConfig.PlayerBattleConfig battleConfig = ConfigManager.getConfig().playerBattle();
        // When the minimum-level filter is off, eligibleLevels is the caller's list itself. The
        // Breakdown constructor copies it before storing.
        List<Integer> eligibleLevels = defeatedLevels;
        if (battleConfig.minimumLevelForRewards.enabled) {
            eligibleLevels = defeatedLevels.stream()
                    .filter(level -> level >= battleConfig.minimumLevelForRewards.level)
                    .toList();
        }
        // With no defeated Pokémon only the base XP counts; otherwise each eligible level adds its own share.
        double preMultiplier = defeatedLevels.isEmpty()
                ? profile.baseXp
                : eligibleLevels.stream().mapToDouble(level -> profile.baseXp + (level * profile.levelMultiplier)).sum();
        // Reached when the eligible levels sum to zero or less. For example, baseXp -50 with
        // levelMultiplier 1 and one level 20 gives -30. The result reports 0 XP, lists no
        // multipliers and sets multipliersApplied to false.
        if (!eligibleLevels.isEmpty() && preMultiplier <= 0) {
            return new Breakdown(
                    profile.baseXp,
                    profile.levelMultiplier,
                    defeatedLevels,
                    eligibleLevels,
                    preMultiplier,
                    profile.globalMultiplier,
                    List.of(),
                    0,
                    battleConfig.minimumLevelForRewards.enabled,
                    battleConfig.minimumLevelForRewards.level,
                    false
            );
        }
        // With the filter on, an empty eligible list also covers a battle with no defeated
        // Pokémon. So the base-XP-only fallback above pays out only when the filter is off.
        if (battleConfig.minimumLevelForRewards.enabled && eligibleLevels.isEmpty()) {
            return new Breakdown(
                    profile.baseXp,
                    profile.levelMultiplier,
                    defeatedLevels,
                    eligibleLevels,
                    preMultiplier,
                    profile.globalMultiplier,
                    List.of(),
                    0,
                    true,
                    battleConfig.minimumLevelForRewards.level,
                    false
            );
        }
        List<Multiplier> multipliers = luckyEggApplied
                ? List.of(new Multiplier("lucky_egg_multiplier", battleConfig.luckyEggMultiplier))
                : List.of();
        // Example: baseXp 10, levelMultiplier 2, levels [5, 20], minimum 10 gives eligible [20]
        // and preMultiplier 50. With global 1.5 and lucky egg 1.5 that is 112.5, which rounds to
        // 113.
        return finalizeRewardBreakdown(
                profile.baseXp,
                profile.levelMultiplier,
                defeatedLevels,
                eligibleLevels,
                preMultiplier,
                profile.globalMultiplier,
                multipliers,
                battleConfig.minimumLevelForRewards.enabled,
                battleConfig.minimumLevelForRewards.level
        );
    }

    /**
     * Recipient share, lucky egg and capture bonuses collapse into one extra multiplier. Callers
     * get the rounded total with no Breakdown.
     */
    public static int calculatePokemonCaptureXp(int level, CaptureRecipientType recipientType, CaptureRewardContext rewardContext, boolean luckyEggApplied) {
        ServerConfig.PokemonCaptureConfig config = ConfigManager.getConfig().pokemonCapture();
        // The switch expression has no default. A new CaptureRecipientType constant will not
        // compile until it is given a multiplier here.
        double recipientMultiplier = switch (recipientType) {
            case PARTICIPANT -> config.participantMultiplier;
            case EXP_SHARE -> config.expShareMultiplier;
            case EXP_ALL -> config.expAllMultiplier;
        };
        return calculateSingleReward(
                config.baseXp,
                level,
                config.levelMultiplier,
                config.globalMultiplier,
                applyCaptureBonuses(recipientMultiplier * (luckyEggApplied ? config.luckyEggMultiplier : 1.0), config.bonuses, rewardContext)
        );
    }

    /**
     * Uses the same conditions in the same order as addCaptureBonusMultipliers. A bonus changed in
     * only one of them would affect only player or only Pokémon capture rewards.
     */
    private static double applyCaptureBonuses(double multiplier, ServerConfig.CaptureBonusConfig bonusConfig, CaptureRewardContext rewardContext) {
        if (bonusConfig.firstSpeciesBonusEnabled && rewardContext.isFirstSpeciesCapture()) {
            multiplier *= bonusConfig.firstSpeciesMultiplier;
        }
        // The modifier applies once the earlier capture count reaches the threshold. With
        // threshold 3, a count of 2 is unaffected and a count of 3 is scaled.
        if (bonusConfig.repeatedSpeciesModifierEnabled && rewardContext.previousSpeciesCaptures() >= bonusConfig.repeatedSpeciesThreshold) {
            multiplier *= bonusConfig.repeatedSpeciesMultiplier;
        }
        // Shiny, alpha, legendary, mythical, ultra beast and special form have no enable switch.
        // Each applies whenever the context flag is set, and they stack multiplicatively.
        if (rewardContext.shiny()) {
            multiplier *= bonusConfig.shinyMultiplier;
        }
        if (rewardContext.alpha()) {
            multiplier *= bonusConfig.alphaMultiplier;
        }
        if (rewardContext.legendary()) {
            multiplier *= bonusConfig.legendaryMultiplier;
        }
        if (rewardContext.mythical()) {
            multiplier *= bonusConfig.mythicalMultiplier;
        }
        if (rewardContext.ultraBeast()) {
            multiplier *= bonusConfig.ultraBeastMultiplier;
        }
        if (rewardContext.specialForm()) {
            multiplier *= bonusConfig.specialFormMultiplier;
        }
        return multiplier;
    }

    /**
     * Builds the labelled equivalent of applyCaptureBonuses, appending to the caller's mutable
     * list, so the list must not be an immutable one.
     */
    private static void addCaptureBonusMultipliers(List<Multiplier> multipliers, ServerConfig.CaptureBonusConfig bonusConfig, CaptureRewardContext rewardContext) {
        if (bonusConfig.firstSpeciesBonusEnabled && rewardContext.isFirstSpeciesCapture()) {
            multipliers.add(new Multiplier("first_species_multiplier", bonusConfig.firstSpeciesMultiplier));
        }
        if (bonusConfig.repeatedSpeciesModifierEnabled && rewardContext.previousSpeciesCaptures() >= bonusConfig.repeatedSpeciesThreshold) {
            multipliers.add(new Multiplier("repeated_species_multiplier", bonusConfig.repeatedSpeciesMultiplier));
        }
        if (rewardContext.shiny()) {
            multipliers.add(new Multiplier("shiny_multiplier", bonusConfig.shinyMultiplier));
        }
        if (rewardContext.alpha()) {
            multipliers.add(new Multiplier("alpha_multiplier", bonusConfig.alphaMultiplier));
        }
        if (rewardContext.legendary()) {
            multipliers.add(new Multiplier("legendary_multiplier", bonusConfig.legendaryMultiplier));
        }
        if (rewardContext.mythical()) {
            multipliers.add(new Multiplier("mythical_multiplier", bonusConfig.mythicalMultiplier));
        }
        if (rewardContext.ultraBeast()) {
            multipliers.add(new Multiplier("ultra_beast_multiplier", bonusConfig.ultraBeastMultiplier));
        }
        if (rewardContext.specialForm()) {
            multipliers.add(new Multiplier("special_form_multiplier", bonusConfig.specialFormMultiplier));
        }
    }

    /**
     * Uses the same base formula as the breakdown variant but skips recording any of the steps.
     */
    private static int calculateSingleReward(int baseXp, int level, double levelMultiplier, double globalMultiplier, double extraMultiplier) {
        double preMultiplier = baseXp + (level * levelMultiplier);
        return finalizeReward(preMultiplier, globalMultiplier, extraMultiplier);
    }

    private static Breakdown calculateSingleRewardBreakdown(int baseXp, int level, double levelMultiplier, double globalMultiplier, List<Multiplier> multipliers,
                                                            List<Integer> inputLevels, List<Integer> eligibleLevels, boolean minimumLevelEnabled, int minimumLevel) {
        double preMultiplier = baseXp + (level * levelMultiplier);
        return finalizeRewardBreakdown(baseXp, levelMultiplier, inputLevels, eligibleLevels, preMultiplier, globalMultiplier, multipliers, minimumLevelEnabled, minimumLevel);
    }

    private static Breakdown finalizeRewardBreakdown(int baseXp, double levelMultiplier, List<Integer> inputLevels, List<Integer> eligibleLevels, double preMultiplier,
                                                     double globalMultiplier, List<Multiplier> multipliers, boolean minimumLevelEnabled, int minimumLevel) {
        // An empty multiplier list leaves the factor at 1.0, so only the global multiplier
        // applies.
        double extraMultiplier = 1.0D;
        for (Multiplier multiplier : multipliers) {
            extraMultiplier *= multiplier.value();
        }
        // Math.round rounds halves up, so 112.5 becomes 113, and returns a long that is narrowed
        // to int. Negative products clamp to 0.
        int totalXp = Math.max(0, (int) Math.round(preMultiplier * globalMultiplier * extraMultiplier));
        // Always marks multipliers as applied. Only the early zero returns in the battle path set
        // this to false.
        return new Breakdown(baseXp, levelMultiplier, inputLevels, eligibleLevels, preMultiplier, globalMultiplier, multipliers, totalXp, minimumLevelEnabled, minimumLevel, true);
    }

    /**
     * Must stay identical to the formula in finalizeRewardBreakdown, or Pokémon capture totals
     * would round differently from player totals.
     */
    private static int finalizeReward(double preMultiplier, double globalMultiplier, double extraMultiplier) {
        return Math.max(0, (int) Math.round(preMultiplier * globalMultiplier * extraMultiplier));
    }

    /**
     * Pairs a translation key labelling one reward factor with the value multiplied into the
     * total.
     */
    public record Multiplier(String translationKey, double value) {
    }

    /**
     * Snapshot of one reward calculation. xpBeforeMultipliers holds the summed base-plus-level XP
     * before global and extra factors.
     */
    public record Breakdown(
            int baseXp,
            double levelMultiplier,
            List<Integer> inputLevels,
            List<Integer> eligibleLevels,
            double xpBeforeMultipliers,
            double globalMultiplier,
            List<Multiplier> multipliers,
            int totalXp,
            boolean minimumLevelEnabled,
            int minimumLevel,
            boolean multipliersApplied
    ) {
        public Breakdown {
            // List.copyOf stores unmodifiable copies. Later changes to the caller's lists do not
            // alter the record, and a null list or null element throws NullPointerException.
            inputLevels = List.copyOf(inputLevels);
            eligibleLevels = List.copyOf(eligibleLevels);
            multipliers = List.copyOf(multipliers);
        }
    }
}
