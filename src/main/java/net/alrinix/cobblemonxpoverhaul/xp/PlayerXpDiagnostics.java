package net.alrinix.cobblemonxpoverhaul.xp;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the latest player XP award per player for the explain command; each award replaces the
 * one before.
 */
public final class PlayerXpDiagnostics {
    private static final Map<UUID, Trace> LATEST = new ConcurrentHashMap<>();

    private PlayerXpDiagnostics() {
    }

    public static void record(ServerPlayer player, Trace trace) {
        LATEST.put(player.getUUID(), trace);
    }

    public static Optional<Trace> latest(ServerPlayer player) {
        return Optional.ofNullable(LATEST.get(player.getUUID()));
    }

    /**
     * Capture source keys end in "capture" and take the subject, the caught Pokémon's name, as
     * their argument. playerXp and trainerXp split the total between the player and the flask.
     */
    public record Trace(
            String sourceTranslationKey,
            String subject,
            XpCalculator.Breakdown calculation,
            Outcome outcome,
            int playerXp,
            int trainerXp
    ) {
    }

    public enum Outcome {
        AWARDED,
        ZERO_REWARD,
        FEATURE_DISABLED,
        BELOW_MINIMUM_LEVEL
    }
}
