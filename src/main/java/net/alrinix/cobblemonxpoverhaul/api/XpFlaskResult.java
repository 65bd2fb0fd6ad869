package net.alrinix.cobblemonxpoverhaul.api;

/**
 * What one flask use did: the trainer XP it consumed and the Pokémon XP Cobblemon added.
 */
public record XpFlaskResult(
        XpFlaskStatus status,
        int consumedTrainerXp,
        int grantedPokemonXp,
        int previousLevel,
        int resultingLevel,
        int storedBefore,
        int storedAfter
) {
}
