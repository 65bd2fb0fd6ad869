package com.cobblemon.mod.common.api.pokemon.experience;

// Stand-in for Cobblemon's experience source.
public interface ExperienceSource {
}
