package net.alrinix.cobblemonxpoverhaul.xp;

/**
 * What the capture bonuses look at. previousSpeciesCaptures counts the player's earlier captures
 * of the species, not this one.
 */
public record CaptureRewardContext(
        int previousSpeciesCaptures,
        boolean shiny,
        boolean alpha,
        boolean legendary,
        boolean mythical,
        boolean ultraBeast,
        boolean specialForm
) {
    public boolean isFirstSpeciesCapture() {
        return previousSpeciesCaptures == 0;
    }
}
