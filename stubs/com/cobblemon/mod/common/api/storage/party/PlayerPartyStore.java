package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Stand-in for Cobblemon's party: up to six Pokémon in order.
public final class PlayerPartyStore implements Iterable<Pokemon> {
    private final List<Pokemon> pokemon = new ArrayList<>();

    public boolean add(Pokemon added) {
        return pokemon.size() < 6 && pokemon.add(added);
    }

    public Pokemon get(int slot) {
        return slot >= 0 && slot < pokemon.size() ? pokemon.get(slot) : null;
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return List.copyOf(pokemon).iterator();
    }
}
