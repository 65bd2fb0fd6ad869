package com.cobblemon.mod.common.api.pokemon.experience;

// Stand-in for Cobblemon's experience source for other mods.
public record SidemodExperienceSource(String sidemodId) implements ExperienceSource {
}
