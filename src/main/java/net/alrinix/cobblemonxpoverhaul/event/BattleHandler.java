/*
 * Reacts to Cobblemon battle victories in two stages. BattlePokemonExpAllService runs first for
 * every victory. Player XP is then granted, gated by the player battle config. The battle is
 * classified as wild, trainer or PvP to choose a reward profile, and each winning player actor
 * with a non-null entity gets XP based on the losers' Pokémon levels.
 */
package net.alrinix.cobblemonxpoverhaul.event;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;

import java.util.List;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.util.BattleRewardType;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.alrinix.cobblemonxpoverhaul.xp.BattlePokemonExpAllService;
import net.alrinix.cobblemonxpoverhaul.xp.PlayerXpService;
import net.minecraft.server.level.ServerPlayer;

public final class BattleHandler {
    /**
     * Stops a second subscription, which would run the handler twice per victory. Because register
     * is synchronized, two concurrent calls cannot both subscribe.
     */
    private static boolean registered = false;

    private BattleHandler() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        registered = true;
        CobblemonEvents.BATTLE_VICTORY.subscribe(BattleHandler::onBattleVictory);
    }

    private static void onBattleVictory(BattleVictoryEvent event) {
        // Runs before every skip check, so neither skipWildCaptureVictories nor a disabled profile
        // affects it.
        BattlePokemonExpAllService.grantBattleExpAll(event);

        ServerConfig.PlayerBattleConfig config = ConfigManager.getConfig().playerBattle();
        // Because of short-circuiting, CaptureContextTracker.consumeBattleCapture is only called
        // when the setting is on and getWasWildCapture is false.
        if (config.skipWildCaptureVictories
                && (event.getWasWildCapture() || CaptureContextTracker.consumeBattleCapture(event.getBattle()))) {
            return;
        }

        BattleRewardType rewardType = CobblemonUtils.classifyBattle(event.getBattle(), event.getLosers());
        // A null classification means the battle earns no player XP.
        if (rewardType == null) {
            return;
        }

        ServerConfig.BattleRewardProfile profile = switch (rewardType) {
            case WILD -> config.wild;
            case TRAINER -> config.trainer;
            case PVP -> config.pvp;
        };

        if (!profile.enabled) {
            return;
        }

        // The levels are collected once and shared by all winners, so every winning player is
        // scored against the same list.
        List<Integer> defeatedLevels = CobblemonUtils.collectDefeatedPokemonLevels(event.getLosers());
        for (BattleActor actor : event.getWinners()) {
            if (actor instanceof PlayerBattleActor playerActor) {
                ServerPlayer player = playerActor.getEntity();
                if (player != null) {
                    PlayerXpService.grantBattleVictoryXp(player, rewardType, defeatedLevels);
                }
            }
        }
    }
}
