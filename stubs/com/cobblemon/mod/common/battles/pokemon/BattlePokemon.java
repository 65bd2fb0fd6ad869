package com.cobblemon.mod.common.battles.pokemon;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

// Stand-in for Cobblemon's Pokémon in battle. Dropping to 0 health faints it: the turn is noted
// and BATTLE_FAINTED is posted.
public class BattlePokemon {
    private final Pokemon originalPokemon;
    private final BattleActor actor;
    private final Set<BattlePokemon> facedOpponents = new LinkedHashSet<>();
    private int health;
    private Integer faintedAt;
    private boolean sentOut;

    public BattlePokemon(Pokemon originalPokemon, BattleActor actor) {
        this.originalPokemon = originalPokemon;
        this.actor = actor;
        // Health comes from the level alone here: 10 + 2 × level, so level 5 gives 20. Cobblemon
        // reads the Pokémon's own current health instead.
        this.health = 10 + originalPokemon.getLevel() * 2;
    }

    public Pokemon getOriginalPokemon() {
        return originalPokemon;
    }

    public Pokemon getEffectedPokemon() {
        return originalPokemon;
    }

    public BattleActor getActor() {
        return actor;
    }

    public UUID getUuid() {
        return originalPokemon.getUuid();
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = Math.max(0, health);
        if (this.health == 0 && faintedAt == null) {
            faintedAt = actor.getBattle().getTurn();
            CobblemonEvents.BATTLE_FAINTED.post(new BattleFaintedEvent(actor.getBattle(), this));
        }
    }

    public Integer getFaintedAt() {
        return faintedAt;
    }

    public boolean isSentOut() {
        return sentOut;
    }

    public void setSentOut(boolean sentOut) {
        this.sentOut = sentOut;
    }

    public Set<BattlePokemon> getFacedOpponents() {
        return facedOpponents;
    }
}
