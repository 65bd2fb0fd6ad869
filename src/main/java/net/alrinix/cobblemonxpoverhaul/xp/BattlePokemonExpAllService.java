/*
 * Handles Exp. All on a battle victory, for wild and PvP battles only. grantBattleExpAll checks
 * the mod config and Cobblemon's own PvP and loss rules. It then pairs every player winner with
 * every Pokémon of every losing side. For each pair, grantForDefeated walks the winner's team and
 * chooses recipients. It asks Cobblemon's experience calculator for an amount scaled by a
 * multiplier and adds it with a BattleExperienceSource that names only that defeated Pokémon. Each
 * pair that added any XP sends its own action-bar message, and the config is read fresh on every
 * victory.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.List;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.debug.DebugReporter;
import net.alrinix.cobblemonxpoverhaul.message.ActionBarMessenger;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.minecraft.server.level.ServerPlayer;

/**
 * Exp. All at the end of won wild and PvP battles: party Pokémon that faced no opponent get a
 * share of each defeated Pokémon's XP, and Exp. Share holders that fought their full XP. Trainer
 * battles pay it at each faint instead.
 */
public final class BattlePokemonExpAllService {
    private BattlePokemonExpAllService() {
    }

    /**
     * The conditions are those under which PokemonBattleMixin drops Cobblemon's own Exp. Share
     * award, so Exp. Share holders are paid here instead, with the 1.1 bonus when it is on.
     */
    public static void grantBattleExpAll(BattleVictoryEvent event) {
        PokemonBattle battle = event.getBattle();
        ServerConfig.PokemonCaptureConfig config = ConfigManager.getConfig().pokemonCapture();
        // NPC-trainer battles (isPvN) and a disabled capture or Exp. All setting end the call
        // before anything is paid.
        if (!config.enabled || !config.expAllEnabled || battle.isPvN()) {
            return;
        }
        // PvP battles follow Cobblemon's own allowExperienceFromPvP switch.
        if (battle.isPvP() && !Cobblemon.INSTANCE.getConfig().getAllowExperienceFromPvP()) {
            return;
        }
        // Unless Cobblemon awards XP on a loss, at least one loser must have every Pokémon at 0
        // health. A loser with one fainted Pokémon and one at 12 HP does not count as beaten.
        if (!Cobblemon.INSTANCE.getConfig().getAwardExperienceOnBattleLoss()
                && event.getLosers().stream().noneMatch(loser -> loser.getPokemonList().stream().allMatch(pokemon -> pokemon.getHealth() <= 0))) {
            return;
        }

        // This list holds every Pokémon of every loser, fainted or not, and each one gets its own
        // grant pass.
        List<BattlePokemon> defeated = event.getLosers().stream()
                .flatMap(loser -> loser.getPokemonList().stream())
                .toList();
        for (BattleActor actor : event.getWinners()) {
            // Winners that are not players, or whose entity is null, are skipped because
            // grantForDefeated needs the player.
            if (actor instanceof PlayerBattleActor playerActor && playerActor.getEntity() != null) {
                for (BattlePokemon defeatedPokemon : defeated) {
                    grantForDefeated(playerActor, defeatedPokemon, config);
                }
            }
        }
    }

    private static void grantForDefeated(PlayerBattleActor playerActor, BattlePokemon defeatedPokemon, ServerConfig.PokemonCaptureConfig config) {
        ServerPlayer player = playerActor.getEntity();
        int totalAdded = 0;
        int rewardedCount = 0;
        String singleRecipientName = null;

        for (BattlePokemon battlePokemon : playerActor.getPokemonList()) {
            boolean expShare = battlePokemon.getEffectedPokemon().heldItem().is(CobblemonItemTags.EXPERIENCE_SHARE);
            // PokemonBattleMixin drops Cobblemon's award to an Exp. Share holder that fought too, so
            // it is paid here for each opponent it faced, as a participant (x1.0).
            boolean facedHolder = expShare && battlePokemon.getFacedOpponents().contains(defeatedPokemon);
            // && binds before ||, so a fainted Pokémon is always skipped. A Pokémon that fought is
            // also skipped unless it holds an Exp. Share and faced this defeated Pokémon. A holder
            // that faced only other opponents therefore gets nothing for this one.
            if (!facedHolder && !battlePokemon.getFacedOpponents().isEmpty() || battlePokemon.getHealth() <= 0) {
                continue;
            }

            // With expAllMultiplier 0.5 and the bonus on, a non-fighting Exp. Share holder gets
            // 0.5 × 1.1 = 0.55. A faced holder stays at 1.0 and never gets the bonus.
            double multiplier = facedHolder ? 1.0 : config.expAllMultiplier;
            if (!facedHolder && config.expShareBonusWithExpAllEnabled && expShare) {
                multiplier *= 1.1;
            }
            // Cobblemon's calculator derives the amount from the recipient, the defeated Pokémon
            // and this multiplier.
            int experience = Cobblemon.INSTANCE.getExperienceCalculator().calculate(battlePokemon, defeatedPokemon, multiplier);
            if (experience <= 0) {
                continue;
            }

            int added = battlePokemon.getEffectedPokemon().addExperienceWithPlayer(
                    player,
                    new BattleExperienceSource(playerActor.getBattle(), List.of(defeatedPokemon)),
                    experience
            ).getExperienceAdded();
            // Only XP that Cobblemon reports as added counts toward the total and the recipient
            // count.
            if (added <= 0) {
                continue;
            }

            totalAdded += added;
            rewardedCount++;
            if (rewardedCount == 1) {
                singleRecipientName = CobblemonUtils.pokemonName(battlePokemon.getEffectedPokemon());
            }
            DebugReporter.report(player, "Pokemon Exp. All XP granted at battle end: recipient=" + CobblemonUtils.pokemonName(battlePokemon.getEffectedPokemon())
                    + " defeated=" + CobblemonUtils.pokemonName(defeatedPokemon.getEffectedPokemon())
                    + " xp=" + added
                    + " multiplier=" + multiplier);
        }

        if (totalAdded <= 0) {
            return;
        }

        // Messages are sent per defeated Pokémon, so beating three opponents can send three
        // messages.
        String defeatedName = CobblemonUtils.pokemonName(defeatedPokemon.getEffectedPokemon());
        ActionBarMessenger.send(
                player,
                ConfigManager.getCommonConfig().messages.actionBar.showPokemonBattle,
                rewardedCount == 1
                        ? ActionBarMessenger.pokemonBattleSingle(singleRecipientName, totalAdded, defeatedName)
                        : ActionBarMessenger.pokemonBattleMultiple(rewardedCount, totalAdded, defeatedName)
        );
    }
}
