package net.alrinix.cobblemonxpoverhaul.api;

/**
 * What using the flask on a Pokémon would do, worked out without changing anything.
 */
public record XpFlaskPreview(
        XpFlaskStatus status,
        int storedTrainerXp,
        int availablePokemonXp,
        int requiredPokemonXp,
        int trainerXpCost,
        int pokemonXpToGrant,
        int currentLevel,
        int resultingLevel
) {
    public boolean canApply() {
        return status == XpFlaskStatus.SUCCESS;
    }
}
