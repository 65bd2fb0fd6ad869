/*
 * Two public entry points pick a config, build an XpCalculator breakdown, and pass it to award.
 * award sorts the result into one outcome and pays only when the outcome is AWARDED. It splits the
 * total with TrainerXpCoreService.redirectPlayerXp, which returns the player's part, and counts
 * the rest as flask XP. It then records a diagnostics trace and a debug line for every outcome.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Locale;
import java.util.function.IntFunction;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.debug.DebugReporter;
import net.alrinix.cobblemonxpoverhaul.message.ActionBarMessenger;
import net.alrinix.cobblemonxpoverhaul.util.BattleRewardType;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.alrinix.cobblemonxpoverhaul.util.LuckyEggUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Pays vanilla player XP for won battles and captures. The flask takes its share first, and the
 * award is kept as the player's latest trace.
 */
public final class PlayerXpService {
    /**
     * Both callers prepend this prefix, and award cuts exactly its length off for the debug line,
     * so a key passed without it would be reported wrongly, or would throw if it were shorter than
     * the prefix.
     */
    private static final String SOURCE_KEY_PREFIX = "command.cobblemon_xp_overhaul.xp.explain.source.";

    private PlayerXpService() {
    }

    public static void grantBattleVictoryXp(ServerPlayer player, BattleRewardType rewardType, List<Integer> defeatedLevels) {
        ServerConfig.PlayerBattleConfig config = ConfigManager.getConfig().playerBattle();
        // A switch expression over the enum with no default must cover every constant, so a new
        // BattleRewardType will not compile until it gets a profile here.
        ServerConfig.BattleRewardProfile profile = switch (rewardType) {
            case WILD -> config.wild;
            case TRAINER -> config.trainer;
            case PVP -> config.pvp;
        };
        // The Lucky Egg check only sets a boost flag; the breakdown carries the total, the
        // eligible levels and the minimum-level settings that award inspects.
        XpCalculator.Breakdown breakdown = XpCalculator.calculateBattleVictoryXpBreakdown(
                profile, defeatedLevels, LuckyEggUtils.shouldBoostPlayerXp(player));
        // Locale.ROOT keeps the lower-casing independent of the server locale, giving keys such as
        // the prefix plus "battle.wild"; battles have no subject, so the empty string is passed.
        award(player,
                SOURCE_KEY_PREFIX + "battle." + rewardType.name().toLowerCase(Locale.ROOT),
                "",
                profile.enabled,
                breakdown,
                ConfigManager.getCommonConfig().messages.actionBar.showPlayerBattle,
                xp -> ActionBarMessenger.playerBattle(xp, rewardType));
    }

    /**
     * The capture counterpart: the breakdown uses the caught Pokémon's level and the capture
     * bonuses of the context.
     */
    public static void grantCaptureXp(ServerPlayer player, Pokemon caught, CaptureRewardContext rewardContext) {
        ServerConfig.PlayerCaptureConfig config = ConfigManager.getConfig().playerCapture();
        XpCalculator.Breakdown breakdown = XpCalculator.calculatePlayerCaptureXpBreakdown(
                caught.getLevel(), rewardContext, LuckyEggUtils.shouldBoostPlayerXp(player));
        // The name is computed once and used both as the trace subject and inside the action-bar
        // message.
        String caughtName = CobblemonUtils.pokemonName(caught);
        award(player,
                SOURCE_KEY_PREFIX + "capture",
                caughtName,
                config.enabled,
                breakdown,
                ConfigManager.getCommonConfig().messages.actionBar.showPlayerCapture,
                xp -> ActionBarMessenger.playerCapture(xp, caughtName));
    }

    /**
     * Below the minimum means no eligible level reaches it: a battle whose every defeated level
     * was filtered out, or a capture below it. The action bar shows the XP the player got.
     */
    private static void award(
            ServerPlayer player,
            String sourceKey,
            String subject,
            boolean enabled,
            XpCalculator.Breakdown breakdown,
            boolean showMessage,
            IntFunction<Component> message
    ) {
        PlayerXpDiagnostics.Outcome outcome;
        // The checks run in this order, so a disabled feature reports FEATURE_DISABLED even when
        // its total would also be zero or below the minimum.
        if (!enabled) {
            outcome = PlayerXpDiagnostics.Outcome.FEATURE_DISABLED;
        } else if (breakdown.minimumLevelEnabled()
                && breakdown.eligibleLevels().stream().noneMatch(level -> level >= breakdown.minimumLevel())) {
            outcome = PlayerXpDiagnostics.Outcome.BELOW_MINIMUM_LEVEL;
        } else if (breakdown.totalXp() <= 0) {
            outcome = PlayerXpDiagnostics.Outcome.ZERO_REWARD;
        } else {
            outcome = PlayerXpDiagnostics.Outcome.AWARDED;
        }

        int playerXp = 0;
        int trainerXp = 0;
        if (outcome == PlayerXpDiagnostics.Outcome.AWARDED) {
            // The flask's part is derived as the remainder, so if 15 of a 19 XP total comes back,
            // the trace shows 4 for the flask and the two always sum to the total.
            playerXp = TrainerXpCoreService.redirectPlayerXp(player, breakdown.totalXp());
            trainerXp = breakdown.totalXp() - playerXp;
            // When the whole total goes to the flask, the player is given nothing rather than zero
            // points.
            if (playerXp > 0) {
                player.giveExperiencePoints(playerXp);
            }
            // The message is built from the player's part only; showMessage travels with it, so
            // send decides whether the message is shown.
            ActionBarMessenger.send(player, showMessage, message.apply(playerXp));
        }

        // A trace is recorded for every outcome, not only awards, so the explain command can also
        // show why nothing was paid.
        PlayerXpDiagnostics.record(player, new PlayerXpDiagnostics.Trace(sourceKey, subject, breakdown, outcome, playerXp, trainerXp));
        DebugReporter.report(player, "Player XP: source=" + sourceKey.substring(SOURCE_KEY_PREFIX.length()) +
                " outcome=" + outcome +
                " total=" + breakdown.totalXp() +
                " player=" + playerXp +
                " flask=" + trainerXp);
    }
}
