package com.cobblemon.mod.common.battles.actor;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Cobblemon's player actor: the player's whole party, awarded experience as the player's.
public class PlayerBattleActor extends BattleActor {
    private final ServerPlayer entity;

    public PlayerBattleActor(ServerPlayer entity, List<Pokemon> party) {
        super(entity.getUUID(), ActorType.PLAYER, party);
        this.entity = entity;
    }

    public ServerPlayer getEntity() {
        return entity;
    }

    @Override
    public void awardExperience(BattlePokemon battlePokemon, int experience) {
        battlePokemon.getEffectedPokemon().addExperienceWithPlayer(
                entity,
                new BattleExperienceSource(getBattle(), List.copyOf(battlePokemon.getFacedOpponents())),
                experience);
    }
}
