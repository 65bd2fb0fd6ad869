package com.cobblemon.mod.common.api.pokemon.experience;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

// Stand-in for Cobblemon's battle experience calculator.
@FunctionalInterface
public interface ExperienceCalculator {
    int calculate(BattlePokemon battlePokemon, BattlePokemon opponentPokemon, double participationMultiplier);
}
