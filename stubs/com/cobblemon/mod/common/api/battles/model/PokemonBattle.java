package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Cobblemon's battle. end() gives Cobblemon's own end-of-battle experience through
// BattleActor.awardExperience (the call PokemonBattleMixin redirects; host.HostMixinService applies it),
// then posts BATTLE_VICTORY.
public class PokemonBattle {
    private final BattleSide side1;
    private final BattleSide side2;
    private int turn = 1;
    private boolean wildCapture;

    public PokemonBattle(BattleSide side1, BattleSide side2) {
        this.side1 = side1;
        this.side2 = side2;
        side1.join(this, side2);
        side2.join(this, side1);
        BattleRegistry.INSTANCE.startBattle(this);
    }

    private Stream<BattleActor> actors() {
        return Stream.concat(Arrays.stream(side1.getActors()), Arrays.stream(side2.getActors()));
    }

    public boolean isPvP() {
        return actors().allMatch(actor -> actor.getType() == ActorType.PLAYER);
    }

    public boolean isPvN() {
        return actors().anyMatch(actor -> actor.getType() == ActorType.NPC);
    }

    public boolean isPvW() {
        return actors().anyMatch(actor -> actor.getType() == ActorType.WILD);
    }

    public BattleActor getActor(ServerPlayer player) {
        return actors().filter(actor -> actor.getUuid().equals(player.getUUID())).findFirst().orElse(null);
    }

    public int getTurn() {
        return turn;
    }

    public void nextTurn() {
        turn++;
    }

    /**
     * A capture ends a wild battle with the capturing side winning.
     */
    public void markWildCapture() {
        wildCapture = true;
    }

    /**
     * Side 2 loses when all its Pokémon fainted or one was captured; otherwise side 1 loses. The
     * winners' Pokémon earn experience for each opponent they faced, and Exp. Share holders that
     * faced none earn the shared part of every defeated opponent's.
     */
    public void end() {
        // Cobblemon's real battle learns its winner from its Showdown battle engine; this stub
        // decides it here, from fainted health on side 2 or the capture flag alone.
        BattleSide losers = wildCapture || Arrays.stream(side2.getActors())
                .allMatch(actor -> actor.getPokemonList().stream().allMatch(pokemon -> pokemon.getHealth() <= 0)) ? side2 : side1;
        BattleSide winners = losers.getOppositeSide();
        List<BattlePokemon> defeated = Arrays.stream(losers.getActors()).flatMap(actor -> actor.getPokemonList().stream()).toList();
        for (BattleActor actor : winners.getActors()) {
            for (BattlePokemon pokemon : actor.getPokemonList()) {
                for (BattlePokemon opponent : pokemon.getFacedOpponents()) {
                    actor.awardExperience(pokemon, Cobblemon.INSTANCE.getExperienceCalculator().calculate(pokemon, opponent, 1.0));
                }
                if (pokemon.getFacedOpponents().isEmpty() && pokemon.getEffectedPokemon().heldItem().is(CobblemonItemTags.EXPERIENCE_SHARE)) {
                    for (BattlePokemon opponent : defeated) {
                        actor.awardExperience(pokemon, Cobblemon.INSTANCE.getExperienceCalculator()
                                .calculate(pokemon, opponent, Cobblemon.INSTANCE.getConfig().getExperienceShareMultiplier()));
                    }
                }
            }
        }
        BattleRegistry.INSTANCE.closeBattle(this);
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(
                this, List.of(winners.getActors()), List.of(losers.getActors()), wildCapture));
    }
}
