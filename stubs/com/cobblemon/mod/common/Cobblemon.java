package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceCalculator;
import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.config.CobblemonConfig;

// Stand-in for Cobblemon's main object: its config, party storage and experience calculator.
public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final CobblemonConfig config = new CobblemonConfig();
    private final PokemonStoreManager storage = new PokemonStoreManager();
    /**
     * A plain formula: the defeated level × 10, scaled by how much stronger the defeated Pokémon
     * is, times the multiplier. Level 10 defeating level 5 with 1.0 gives 40.
     */
    private final ExperienceCalculator experienceCalculator = (battlePokemon, opponentPokemon, multiplier) -> {
        int defeatedLevel = opponentPokemon.getEffectedPokemon().getLevel();
        int recipientLevel = battlePokemon.getEffectedPokemon().getLevel();
        return (int) Math.round(multiplier * defeatedLevel * 10.0 * (2.0 * defeatedLevel + 10) / (defeatedLevel + recipientLevel + 10));
    };

    private Cobblemon() {
    }

    public CobblemonConfig getConfig() {
        return config;
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public ExperienceCalculator getExperienceCalculator() {
        return experienceCalculator;
    }
}
