/*
 * Rewards each Cobblemon capture event. The handler snapshots the player's earlier captures of the
 * species and the caught Pokémon's traits into a CaptureRewardContext, records the capture, and
 * marks the player's current battle in CaptureContextTracker. It then pays the player through
 * PlayerXpService and each eligible party member through XpCalculator and Cobblemon's
 * addExperienceWithPlayer. The config is read again on every event, so a reload applies from the
 * next capture. Party grants are summed into a single action-bar message.
 */
package net.alrinix.cobblemonxpoverhaul.event;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.api.tags.CobblemonItemTags;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.util.PlayerExtensionsKt;

import java.util.Set;
import java.util.UUID;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.data.CaptureHistoryManager;
import net.alrinix.cobblemonxpoverhaul.debug.DebugReporter;
import net.alrinix.cobblemonxpoverhaul.message.ActionBarMessenger;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.alrinix.cobblemonxpoverhaul.util.LuckyEggUtils;
import net.alrinix.cobblemonxpoverhaul.xp.CaptureRecipientType;
import net.alrinix.cobblemonxpoverhaul.xp.CaptureRewardContext;
import net.alrinix.cobblemonxpoverhaul.xp.PlayerXpService;
import net.alrinix.cobblemonxpoverhaul.xp.XpCalculator;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pays the player and the party for each capture.
 */
public final class CaptureHandler {
    /**
     * Every party capture grant is tagged with this one source, which carries the mod id.
     */
    private static final SidemodExperienceSource EXPERIENCE_SOURCE =
            new SidemodExperienceSource(CobblemonXPOverhaul.MOD_ID);
    /**
     * Only read and written inside the synchronized register. It makes repeated calls subscribe
     * once, because a second subscription would pay every capture twice.
     */
    private static boolean registered = false;

    private CaptureHandler() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }

        registered = true;
        CobblemonEvents.POKEMON_CAPTURED.subscribe(CaptureHandler::onPokemonCaptured);
    }

    /**
     * battle is null when the player is in no battle. In that case nothing is marked, and null is
     * passed on to grantPartyXp unchanged.
     */
    private static void onPokemonCaptured(PokemonCapturedEvent event) {
        ServerPlayer player = event.getPlayer();
        Pokemon caught = event.getPokemon();
        PokemonBattle battle = BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(player);

        // The history is read before this capture is recorded, so the first capture of a species
        // sees 0 earlier ones.
        CaptureRewardContext rewardContext = new CaptureRewardContext(
                CaptureHistoryManager.getPreviousSpeciesCaptures(player, caught),
                caught.getShiny(),
                CobblemonUtils.isAlpha(caught),
                caught.hasLabels("legendary"),
                caught.hasLabels("mythical"),
                caught.hasLabels("ultra_beast"),
                CobblemonUtils.isSpecialForm(caught)
        );
        // The rewards below use the count already taken into rewardContext, not the history as it
        // is after this call.
        CaptureHistoryManager.recordCapture(player, caught);
        // The victory that ends this battle is a capture, which BattleHandler may skip.
        if (battle != null) {
            CaptureContextTracker.recordBattleCapture(battle);
        }

        // The player reward comes before the party pass and does not depend on
        // pokemonCapture.enabled, which only gates the party.
        PlayerXpService.grantCaptureXp(player, caught, rewardContext);
        grantPartyXp(player, caught, battle, rewardContext);
    }

    /**
     * Battle participants come first, then Exp. Share holders, then the rest through Exp. All when
     * it is on. Each is paid for the caught Pokémon's level; the caught Pokémon itself gets nothing.
     */
    private static void grantPartyXp(ServerPlayer player, Pokemon caught, PokemonBattle battle, CaptureRewardContext rewardContext) {
        ServerConfig.PokemonCaptureConfig config = ConfigManager.getConfig().pokemonCapture();
        if (!config.enabled) {
            return;
        }

        // Party members are matched against this set by UUID.
        Set<UUID> participants = CobblemonUtils.collectCaptureParticipants(player, battle);
        String caughtName = CobblemonUtils.pokemonName(caught);
        int totalAdded = 0;
        int rewardedCount = 0;
        // Only the first rewarded Pokémon's name is kept; it is used only when exactly one Pokémon
        // was rewarded.
        String singleRecipientName = null;

        for (Pokemon pokemon : PlayerExtensionsKt.party(player)) {
            // The caught Pokémon is matched by UUID, not by reference.
            if (pokemon.getUuid().equals(caught.getUuid())) {
                continue;
            }

            CaptureRecipientType recipientType;
            // Because this check comes first, a participant that holds an Exp. Share is paid as
            // PARTICIPANT, not EXP_SHARE.
            if (participants.contains(pokemon.getUuid())) {
                recipientType = CaptureRecipientType.PARTICIPANT;
            } else if (pokemon.heldItem().is(CobblemonItemTags.EXPERIENCE_SHARE)) {
                recipientType = CaptureRecipientType.EXP_SHARE;
            } else if (config.expAllEnabled) {
                recipientType = CaptureRecipientType.EXP_ALL;
            } else {
                // A member that did not take part, holds no Exp. Share, and has Exp. All switched
                // off gets nothing and is not counted.
                continue;
            }

            // The Lucky Egg check is made on each recipient, so only members that qualify get the
            // boost.
            int experience = XpCalculator.calculatePokemonCaptureXp(
                    caught.getLevel(), recipientType, rewardContext, LuckyEggUtils.shouldBoostPokemonXp(pokemon));
            // An amount of 0 or less, for example from a multiplier set to 0, is never sent to
            // Cobblemon.
            if (experience <= 0) {
                continue;
            }

            // Totals use what Cobblemon reports as actually added, not the requested amount. A
            // Pokémon that gained 0 is left out of the count and the message.
            int added = pokemon.addExperienceWithPlayer(player, EXPERIENCE_SOURCE, experience).getExperienceAdded();
            if (added <= 0) {
                continue;
            }

            totalAdded += added;
            rewardedCount++;
            if (rewardedCount == 1) {
                singleRecipientName = CobblemonUtils.pokemonName(pokemon);
            }
            DebugReporter.report(player, "Pokemon capture XP granted: recipient=" + CobblemonUtils.pokemonName(pokemon)
                    + " caught=" + caughtName
                    + " type=" + recipientType
                    + " xp=" + added);
        }

        // When nobody gained XP, no message is sent.
        if (totalAdded <= 0) {
            return;
        }

        // For example, grants of 30 and 20 give pokemonCaptureMultiple(2, 50, name). A single
        // grant of 30 gives pokemonCaptureSingle with that Pokémon's name and 30.
        ActionBarMessenger.send(
                player,
                ConfigManager.getCommonConfig().messages.actionBar.showPokemonCapture,
                rewardedCount == 1
                        ? ActionBarMessenger.pokemonCaptureSingle(singleRecipientName, totalAdded, caughtName)
                        : ActionBarMessenger.pokemonCaptureMultiple(rewardedCount, totalAdded, caughtName)
        );
    }
}
