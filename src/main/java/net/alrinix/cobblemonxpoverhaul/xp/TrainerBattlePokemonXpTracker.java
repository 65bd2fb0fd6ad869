package net.alrinix.cobblemonxpoverhaul.xp;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers which knockouts the mod has already paid in each battle, until the battle ends.
 */
public final class TrainerBattlePokemonXpTracker {
    private static final Map<PokemonBattle, Set<List<UUID>>> HANDLED = new ConcurrentHashMap<>();

    private TrainerBattlePokemonXpTracker() {
    }

    /**
     * True only the first time for a battle, defeated Pokémon and player actor.
     */
    public static boolean markHandled(PokemonBattle battle, UUID defeatedPokemonId, UUID playerActorId) {
        return HANDLED.computeIfAbsent(battle, ignored -> ConcurrentHashMap.newKeySet())
                .add(List.of(defeatedPokemonId, playerActorId));
    }

    /**
     * A battle in which the mod paid any knockout gets no final awards from Cobblemon.
     */
    public static boolean shouldBlockFinalAwards(PokemonBattle battle) {
        return HANDLED.containsKey(battle);
    }

    public static void clear(PokemonBattle battle) {
        HANDLED.remove(battle);
    }
}
