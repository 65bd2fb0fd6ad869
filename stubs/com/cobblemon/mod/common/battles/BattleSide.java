package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

// Stand-in for Cobblemon's battle side.
public class BattleSide {
    private final BattleActor[] actors;
    private PokemonBattle battle;
    private BattleSide oppositeSide;

    public BattleSide(BattleActor... actors) {
        this.actors = actors;
        for (BattleActor actor : actors) {
            actor.setSide(this);
        }
    }

    public BattleActor[] getActors() {
        return actors;
    }

    public BattleSide getOppositeSide() {
        return oppositeSide;
    }

    public PokemonBattle getBattle() {
        // Null before join; Cobblemon's late-initialized battle property throws if read unset.
        return battle;
    }

    public void join(PokemonBattle battle, BattleSide oppositeSide) {
        this.battle = battle;
        this.oppositeSide = oppositeSide;
    }
}
