package net.alrinix.cobblemonxpoverhaul.xp;

import net.alrinix.cobblemonxpoverhaul.api.XpFlaskStatus;

/**
 * Pure flask arithmetic. Conversions to Pokémon XP round down and costs round up, so a grant never
 * costs less trainer XP than it gives at the rate.
 */
public final class XpFlaskMath {
    private XpFlaskMath() {
    }

    /**
     * The diverted share, rounded down and never above the total: 50 at 0.25 gives 12.
     */
    public static int redirectedTrainerXp(int totalXp, double ratio) {
        if (totalXp <= 0 || ratio <= 0) {
            return 0;
        }
        return (int) Math.min(totalXp, Math.floor(totalXp * ratio));
    }

    /**
     * Saturates at Integer.MAX_VALUE and Integer.MIN_VALUE instead of wrapping.
     */
    public static int safeAdd(int a, int b) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, (long) a + b));
    }

    public static int trainerXpToPokemonXp(int trainerXp, double rate) {
        if (trainerXp <= 0 || rate <= 0) {
            return 0;
        }
        return (int) Math.floor(trainerXp * rate);
    }

    /**
     * 10 Pokémon XP at rate 0.75 costs 14 trainer XP, not 13.
     */
    public static int requiredTrainerXpFor(int pokemonXp, double rate) {
        if (pokemonXp <= 0) {
            return 0;
        }
        return (int) Math.ceil(pokemonXp / rate);
    }

    /**
     * Checks in order: disabled, no flask, cannot level further, empty. Otherwise one use grants
     * what the flask holds, at most the XP still needed for the next level.
     */
    public static Calculation calculate(
            boolean enabled,
            boolean hasFlask,
            int storedTrainerXp,
            double rate,
            boolean canLevelUpFurther,
            int xpToNextLevel,
            int level
    ) {
        int stored = Math.max(0, storedTrainerXp);
        int available = trainerXpToPokemonXp(stored, rate);
        int required = Math.max(0, xpToNextLevel);
        XpFlaskStatus status = !enabled ? XpFlaskStatus.FEATURE_DISABLED
                : !hasFlask ? XpFlaskStatus.NO_FLASK
                : !canLevelUpFurther ? XpFlaskStatus.CANNOT_LEVEL_FURTHER
                : available <= 0 ? XpFlaskStatus.EMPTY_FLASK
                : XpFlaskStatus.SUCCESS;
        if (status != XpFlaskStatus.SUCCESS) {
            return new Calculation(status, stored, available, required, 0, 0, level, level);
        }

        int grant = Math.min(available, required);
        int cost = Math.min(stored, requiredTrainerXpFor(grant, rate));
        return new Calculation(status, stored, available, required, cost, grant, level, grant >= required ? level + 1 : level);
    }

    public record Calculation(
            XpFlaskStatus status,
            int storedTrainerXp,
            int availablePokemonXp,
            int requiredPokemonXp,
            int trainerXpCost,
            int pokemonXpToGrant,
            int currentLevel,
            int resultingLevel
    ) {
    }
}
