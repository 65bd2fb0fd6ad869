/*
 * Tests how CobblemonUtils.classifyBattle picks a reward type from a battle and its list of losing
 * actors. A player among the losers gives PVP, even when the other side holds an NPC and a wild
 * actor. With no player among the losers, a battle containing an NPC gives TRAINER, even when only
 * the wild actor lost. A battle with only a player and a wild actor gives WILD.
 */
package net.alrinix.cobblemonxpoverhaul.util;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleSide;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CobblemonUtilsTest {
    /**
     * Builds an actor with a fresh random UUID and no Pokémon; only the actor type differs between
     * cases.
     */
    private static BattleActor actor(ActorType type) {
        return new BattleActor(UUID.randomUUID(), type, List.of());
    }

    @Test
    void classifyBattlePrefersPlayerLosersThenNpcThenWild() {
        BattleActor player = actor(ActorType.PLAYER);
        BattleActor npc = actor(ActorType.NPC);
        BattleActor wild = actor(ActorType.WILD);
        PokemonBattle mixed = new PokemonBattle(new BattleSide(player), new BattleSide(npc, wild));
        assertEquals(BattleRewardType.PVP, CobblemonUtils.classifyBattle(mixed, List.of(player)));
        assertEquals(BattleRewardType.TRAINER, CobblemonUtils.classifyBattle(mixed, List.of(wild)));

        BattleActor otherWild = actor(ActorType.WILD);
        PokemonBattle wildBattle = new PokemonBattle(new BattleSide(actor(ActorType.PLAYER)), new BattleSide(otherWild));
        assertEquals(BattleRewardType.WILD, CobblemonUtils.classifyBattle(wildBattle, List.of(otherWild)));
    }
}
