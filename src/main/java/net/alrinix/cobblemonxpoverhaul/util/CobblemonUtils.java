package net.alrinix.cobblemonxpoverhaul.util;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class CobblemonUtils {

    private CobblemonUtils() {
    }

    /**
     * Classifies a battle for rewards.
     * PvP or player losers → PVP, PvN or NPC losers → TRAINER, PvW or wild losers → WILD, otherwise null.
     */
    public static BattleRewardType classifyBattle(PokemonBattle battle, List<BattleActor> losers) {
        // The order sets precedence: any player loser makes it PVP even in a mixed battle, then
        // NPC, then wild.
        if (battle.isPvP() || losers.stream().anyMatch(actor -> actor.getType() == ActorType.PLAYER)) {
            return BattleRewardType.PVP;
        }
        if (battle.isPvN() || losers.stream().anyMatch(actor -> actor.getType() == ActorType.NPC)) {
            return BattleRewardType.TRAINER;
        }
        if (battle.isPvW() || losers.stream().anyMatch(actor -> actor.getType() == ActorType.WILD)) {
            return BattleRewardType.WILD;
        }

        // The result is null when nothing matched, for example with no losers and no battle-type
        // flag set, so callers must handle null.
        return null;
    }

    /**
     * Collects the positive levels of all Pokemon belonging to the losing actors.
     */
    public static List<Integer> collectDefeatedPokemonLevels(List<BattleActor> losers) {
        // Levels of 0 or below are skipped, and no losers gives an empty list.
        List<Integer> levels = new ArrayList<>();
        for (BattleActor loser : losers) {
            loser.getPokemonList().forEach(bp -> {
                int level = bp.getEffectedPokemon().getLevel();
                if (level > 0) {
                    levels.add(level);
                }
            }); 
        }
        return levels;
    }

    /**
     * Collects UUIDs of player's party Pokemon that participated in the battle.
     * Only includes Pokemon that were actually sent out or faced opponents.
     */
    public static Set<UUID> collectCaptureParticipants(ServerPlayer player, PokemonBattle battle) {
        if (battle == null) {
            // The empty result is immutable, unlike the HashSet returned below.
            return Set.of();
        }

        BattleActor actor = battle.getActor(player);
        if (!(actor instanceof PlayerBattleActor playerActor)) {
            return Set.of();
        }

        Set<UUID> participants = new HashSet<>();
        for (BattlePokemon bp : playerActor.getPokemonList()) {
            // A Pokemon counts if it was sent out or faced at least one opponent.
            if (!bp.isSentOut() && bp.getFacedOpponents().isEmpty()) {
                continue;
            }
            // The original Pokemon's UUID is used, not the effected Pokemon's.
            participants.add(bp.getOriginalPokemon().getUuid());
        }

        return participants;
    }

    public static String pokemonName(Pokemon pokemon) {
        return pokemon.getDisplayName(false).getString();
    }

    public static String speciesKey(Pokemon pokemon) {
        Species species = pokemon.getSpecies();
        // Without a species id, this falls back to the lowercased display name, using the default
        // locale.
        if (species == null || species.getResourceIdentifier() == null) {
            return pokemonName(pokemon).toLowerCase();
        }
        return species.getResourceIdentifier().toString();
    }

    /**
     * Returns true when the Pokemon's current form differs from its species' standard form.
     */
    public static boolean isSpecialForm(Pokemon pokemon) {
        if (pokemon.getSpecies() == null || pokemon.getSpecies().getStandardForm() == null || pokemon.getForm() == null) {
            return false;
        }
        String currentForm = pokemon.getForm().getName();
        String standardForm = pokemon.getSpecies().getStandardForm().getName();
        // Names are compared case-insensitively, and a null name on either side counts as not
        // special.
        return currentForm != null && standardForm != null && !currentForm.equalsIgnoreCase(standardForm);
    }

    /**
     * Returns true when any of the Pokemon's aspects match the given string.
     */
    public static boolean hasAspect(Pokemon pokemon, String aspect) {
        for (String currentAspect : pokemon.getAspects()) {
            // This is an exact, case-insensitive match, not a substring match.
            if (currentAspect.equalsIgnoreCase(aspect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the Pokemon has a mark whose identifier path matches the given string.
     */
    public static boolean hasMark(Pokemon pokemon, String markPath) {
        for (Mark mark : pokemon.getMarks()) {
            // Only the path is compared, so marks from any namespace match.
            if (mark.getIdentifier().getPath().equalsIgnoreCase(markPath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the Pokemon is an Alpha (alpha flag, alpha aspect or mark_alpha).
     */
    public static boolean isAlpha(Pokemon pokemon) {
        // Any one of the three signals is enough.
        return pokemon.isAlpha() || hasAspect(pokemon, "alpha") || hasMark(pokemon, "mark_alpha");
    }
}
