package com.cobblemon.mod.common.api.battles.model.actor;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.UUID;

// Stand-in for Cobblemon's battle actor: a wild Pokémon or an NPC trainer with its Pokémon. Only
// player actors keep experience awarded to them.
public class BattleActor {
    private final UUID uuid;
    private final ActorType type;
    private final List<BattlePokemon> pokemonList;
    private BattleSide side;

    public BattleActor(UUID uuid, ActorType type, List<Pokemon> pokemon) {
        this.uuid = uuid;
        this.type = type;
        // toList makes this list unmodifiable, unlike Cobblemon's actor, which holds its battle
        // Pokémon in a mutable list.
        this.pokemonList = pokemon.stream().map(member -> new BattlePokemon(member, this)).toList();
    }

    public UUID getUuid() {
        return uuid;
    }

    public ActorType getType() {
        return type;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    public BattleSide getSide() {
        return side;
    }

    public void setSide(BattleSide side) {
        this.side = side;
    }

    public PokemonBattle getBattle() {
        return side.getBattle();
    }

    public void awardExperience(BattlePokemon battlePokemon, int experience) {
    }
}
