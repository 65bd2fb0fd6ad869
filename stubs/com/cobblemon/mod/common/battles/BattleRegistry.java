package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Cobblemon's registry of running battles.
public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();

    private final List<PokemonBattle> battles = new CopyOnWriteArrayList<>();

    private BattleRegistry() {
    }

    public void startBattle(PokemonBattle battle) {
        battles.add(battle);
    }

    public void closeBattle(PokemonBattle battle) {
        battles.remove(battle);
    }

    public PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        return battles.stream().filter(battle -> battle.getActor(player) != null).findFirst().orElse(null);
    }
}
