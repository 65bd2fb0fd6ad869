package com.cobblemon.mod.common.config;

// Stand-in for Cobblemon's config: the experience settings the mod reads, settable by the host.
public final class CobblemonConfig {
    public boolean allowExperienceFromPvP = true;
    public boolean awardExperienceOnBattleLoss = false;
    public boolean awardExperienceToFaintedPokemon = false;
    public double experienceShareMultiplier = 0.5;

    public boolean getAllowExperienceFromPvP() {
        return allowExperienceFromPvP;
    }

    public boolean getAwardExperienceOnBattleLoss() {
        return awardExperienceOnBattleLoss;
    }

    public boolean getAwardExperienceToFaintedPokemon() {
        return awardExperienceToFaintedPokemon;
    }

    public double getExperienceShareMultiplier() {
        return experienceShareMultiplier;
    }
}
