/*
 * Grants Pokémon experience at the moment an NPC's Pokémon faints in a player-versus-NPC battle.
 * Each player actor on the opposite side is handled separately, and
 * TrainerBattlePokemonXpTracker.markHandled allows one payout per fainted Pokémon and player. Each
 * of that player's battle Pokémon that is eligible and has a positive participation multiplier
 * gets experience from Cobblemon's calculator. That experience is added through a
 * BattleExperienceSource, reported per recipient through DebugReporter, and summed into one action
 * bar message.
 */
package net.alrinix.cobblemonxpoverhaul.event;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.pokemon.experience.BattleExperienceSource;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.AddExperienceResult;

import net.alrinix.cobblemonxpoverhaul.config.CommonConfig;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.debug.DebugReporter;
import net.alrinix.cobblemonxpoverhaul.message.ActionBarMessenger;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerBattlePokemonXpTracker;
import net.minecraft.server.level.ServerPlayer;

public final class TrainerBattlePokemonXpHandler {
    /**
     * Like BattleHandler, this guards against subscribing twice, which would run the handler twice
     * per faint.
     */
    private static boolean registered = false;

    private TrainerBattlePokemonXpHandler() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        registered = true;
        CobblemonEvents.BATTLE_FAINTED.subscribe(TrainerBattlePokemonXpHandler::onBattleFainted);
    }

    private static void onBattleFainted(BattleFaintedEvent event) {
        // Only player-versus-NPC battles are handled, and only faints of Pokémon owned by an NPC
        // actor.
        if (!event.getBattle().isPvN()) {
            return;
        }

        BattlePokemon defeatedPokemon = event.getKilled();
        if (defeatedPokemon.getActor().getType() != ActorType.NPC) {
            return;
        }

        // Goes from the fainted Pokémon's own side to the opposite side, so every player actor
        // there is considered, each getting their own tracker check.
        for (BattleActor actor : defeatedPokemon.getActor().getSide().getOppositeSide().getActors()) {
            if (!(actor instanceof PlayerBattleActor playerBattleActor)) {
                continue;
            }

            // Granting here keeps the reward tied to the actual KO; markHandled prevents a second payout.
            if (!TrainerBattlePokemonXpTracker.markHandled(event.getBattle(), defeatedPokemon.getUuid(), playerBattleActor.getUuid())) {
                continue;
            }

            grantImmediateXp(playerBattleActor, defeatedPokemon);
        }
    }

    /**
     * Skips a recipient at each stage that yields nothing: ineligible, zero multiplier, zero
     * calculated experience or zero added experience. For example, recipients gaining 120 and 80
     * give rewardedCount 2 and totalAdded 200, which selects the multiple-recipient message. A
     * single recipient keeps its name for the single message.
     */
    private static void grantImmediateXp(PlayerBattleActor playerBattleActor, BattlePokemon defeatedPokemon) {
        ServerPlayer player = playerBattleActor.getEntity();
        int totalAdded = 0;
        int rewardedCount = 0;
        String singleRecipientName = null;

        for (BattlePokemon battlePokemon : playerBattleActor.getPokemonList()) {
            // Fainted recipients only qualify if Cobblemon's config allows it and they fainted after this knockout.
            if (!isEligibleForImmediateAward(battlePokemon, defeatedPokemon)) {
                continue;
            }

            double participationMultiplier = resolveParticipationMultiplier(battlePokemon, defeatedPokemon);
            if (participationMultiplier <= 0.0) {
                continue;
            }

            int experience = Cobblemon.INSTANCE.getExperienceCalculator().calculate(
                    battlePokemon,
                    defeatedPokemon,
                    participationMultiplier
            );
            if (experience <= 0) {
                continue;
            }

            // The total uses the amount addExperience reports as added, not the calculated value.
            int addedExperience = awardExperience(playerBattleActor, battlePokemon, experience, player);
            if (addedExperience <= 0) {
                continue;
            }

            totalAdded += addedExperience;
            rewardedCount++;
            if (rewardedCount == 1) {
                singleRecipientName = CobblemonUtils.pokemonName(battlePokemon.getEffectedPokemon());
            }

            DebugReporter.report(
                    player,
                    "Pokemon trainer battle XP granted immediately: recipient=" + CobblemonUtils.pokemonName(battlePokemon.getEffectedPokemon())
                            + " defeated=" + CobblemonUtils.pokemonName(defeatedPokemon.getEffectedPokemon())
                            + " xp=" + addedExperience
                            + " multiplier=" + participationMultiplier
            );
        }

        // With a null player, experience is still added through the path that needs no player, but
        // no message is sent.
        if (player == null || totalAdded <= 0) {
            return;
        }

        CommonConfig.ActionBarConfig actionBarConfig = ConfigManager.getCommonConfig().messages.actionBar;
        String defeatedName = CobblemonUtils.pokemonName(defeatedPokemon.getEffectedPokemon());
        // The single-recipient form needs both a count of one and a name recorded on the first
        // reward. Otherwise the count form is used.
        ActionBarMessenger.send(
                player,
                actionBarConfig.showPokemonBattle,
                rewardedCount == 1 && singleRecipientName != null
                        ? ActionBarMessenger.pokemonBattleSingle(singleRecipientName, totalAdded, defeatedName)
                        : ActionBarMessenger.pokemonBattleMultiple(rewardedCount, totalAdded, defeatedName)
        );
    }

    /**
     * A Pokémon that faced the defeated one gets a full 1.0. Otherwise, when the capture config
     * and its expAll option are both on, the configured multiplier is used, times 1.1 with the
     * bonus option and an item in the experience share tag, so 0.5 becomes 0.55. Failing that,
     * holding such an item uses Cobblemon's experience share multiplier, and 0.0 excludes the
     * Pokémon.
     */
    private static double resolveParticipationMultiplier(BattlePokemon battlePokemon, BattlePokemon defeatedPokemon) {
        ServerConfig.PokemonCaptureConfig config = ConfigManager.getConfig().pokemonCapture();
        if (battlePokemon.getFacedOpponents().contains(defeatedPokemon)) {
            return 1.0;
        }

        if (config.enabled && config.expAllEnabled) {
            double multiplier = config.expAllMultiplier;
            if (config.expShareBonusWithExpAllEnabled
                    && battlePokemon.getEffectedPokemon().heldItem().is(CobblemonItemTags.EXPERIENCE_SHARE)) {
                multiplier *= 1.1;
            }
            return multiplier;
        }

        if (battlePokemon.getEffectedPokemon().heldItem().is(CobblemonItemTags.EXPERIENCE_SHARE)) {
            return Cobblemon.INSTANCE.getConfig().getExperienceShareMultiplier();
        }

        return 0.0;
    }

    private static boolean isEligibleForImmediateAward(BattlePokemon battlePokemon, BattlePokemon defeatedPokemon) {
        return isEligibleForImmediateAward(
                battlePokemon.getHealth(),
                Cobblemon.INSTANCE.getConfig().getAwardExperienceToFaintedPokemon(),
                battlePokemon.getFaintedAt(),
                defeatedPokemon.getFaintedAt()
        );
    }

    /**
     * A Pokémon with health above 0 always qualifies. A fainted one qualifies only when the flag
     * is on, both faint markers are present, and it fainted strictly later. A recipient that
     * fainted at 5 qualifies against a defeated one at 3, but not against one at 5.
     */
    static boolean isEligibleForImmediateAward(
            int health,
            boolean awardExperienceToFaintedPokemon,
            Integer recipientFaintedAt,
            Integer defeatedFaintedAt
    ) {
        if (health > 0) {
            return true;
        }

        return awardExperienceToFaintedPokemon
                && recipientFaintedAt != null
                && defeatedFaintedAt != null
                && recipientFaintedAt > defeatedFaintedAt;
    }

    private static int awardExperience(
            PlayerBattleActor playerBattleActor,
            BattlePokemon battlePokemon,
            int experience,
            ServerPlayer player
    ) {
        if (experience <= 0) {
            return 0;
        }

        // The source lists every opponent the recipient faced in the battle, not only the one that
        // just fainted.
        BattleExperienceSource source = new BattleExperienceSource(
                playerBattleActor.getBattle(),
                battlePokemon.getFacedOpponents().stream().toList()
        );
        // addExperienceWithPlayer is used when a player entity is present, and plain addExperience
        // is used otherwise.
        AddExperienceResult result = player != null
                ? battlePokemon.getEffectedPokemon().addExperienceWithPlayer(player, source, experience)
                : battlePokemon.getEffectedPokemon().addExperience(source, experience);
        return result.getExperienceAdded();
    }
}
