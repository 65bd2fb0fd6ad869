/*
 * Builds styled action-bar text for XP rewards and flask results and hands it to
 * ActionBarQueueService. Reward messages go through prefixed, which adds a gold bold category
 * label unless the common config turns labels off. Flask messages are plain white and never get a
 * label. Values inside messages are colored by kind: XP green bold, counts aqua bold, Pokémon
 * names yellow italic.
 */
package net.alrinix.cobblemonxpoverhaul.message;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.util.BattleRewardType;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ActionBarMessenger {
    private ActionBarMessenger() {
    }

    /**
     * enabled is the caller's switch for this kind of message; a false value or a null message
     * ends here without touching the queue.
     */
    public static void send(ServerPlayer player, boolean enabled, Component message) {
        if (!enabled || message == null) {
            return;
        }

        ActionBarQueueService.send(player, message);
    }

    public static Component playerCapture(int xp, String pokemonName) {
        return prefixed(
                "message.cobblemon_xp_overhaul.label.capture_xp",
                Component.translatable(
                        "message.cobblemon_xp_overhaul.player.capture",
                        xpValue(xp),
                        pokemonValue(pokemonName)));
    }

    public static Component playerBattle(int xp, BattleRewardType rewardType) {
        // A switch expression over the enum must cover every constant, so adding a
        // BattleRewardType value stops this compiling until it gets a key.
        String key = switch (rewardType) {
            case WILD -> "message.cobblemon_xp_overhaul.player.battle.wild";
            case TRAINER -> "message.cobblemon_xp_overhaul.player.battle.trainer";
            case PVP -> "message.cobblemon_xp_overhaul.player.battle.pvp";
        };
        return prefixed(
                "message.cobblemon_xp_overhaul.label.battle_xp",
                Component.translatable(key, xpValue(xp)));
    }

    /**
     * The single form names the one Pokémon that got XP; the multiple forms below give a count and
     * the summed XP instead.
     */
    public static Component pokemonCaptureSingle(String recipientName, int xp, String caughtName) {
        return prefixed(
                "message.cobblemon_xp_overhaul.label.party_xp",
                Component.translatable(
                        "message.cobblemon_xp_overhaul.pokemon.capture.single",
                        pokemonValue(recipientName),
                        xpValue(xp),
                        pokemonValue(caughtName)));
    }

    public static Component pokemonCaptureMultiple(int rewardedCount, int totalXp, String caughtName) {
        return prefixed(
                "message.cobblemon_xp_overhaul.label.party_xp",
                Component.translatable(
                        "message.cobblemon_xp_overhaul.pokemon.capture.multiple",
                        countValue(rewardedCount),
                        xpValue(totalXp),
                        pokemonValue(caughtName)));
    }

    public static Component pokemonBattleSingle(String recipientName, int xp, String defeatedName) {
        return prefixed(
                "message.cobblemon_xp_overhaul.label.party_xp",
                Component.translatable(
                        "message.cobblemon_xp_overhaul.pokemon.battle.single",
                        pokemonValue(recipientName),
                        xpValue(xp),
                        pokemonValue(defeatedName)));
    }

    public static Component pokemonBattleMultiple(int rewardedCount, int totalXp, String defeatedName) {
        return prefixed(
                "message.cobblemon_xp_overhaul.label.party_xp",
                Component.translatable(
                        "message.cobblemon_xp_overhaul.pokemon.battle.multiple",
                        countValue(rewardedCount),
                        xpValue(totalXp),
                        pokemonValue(defeatedName)));
    }

    /**
     * These flask messages skip prefixed, so the label setting has no effect on them.
     */
    public static Component trainerXpCoreEmpty() {
        return Component.translatable("message.cobblemon_xp_overhaul.xp_flask.empty")
                .withStyle(ChatFormatting.WHITE);
    }

    public static Component trainerXpCoreLevelUp(String pokemonName) {
        return Component.translatable("message.cobblemon_xp_overhaul.xp_flask.level_up", pokemonValue(pokemonName))
                .withStyle(ChatFormatting.WHITE);
    }

    public static Component trainerXpCoreRemaining(int remainingXp) {
        return Component.translatable("message.cobblemon_xp_overhaul.xp_flask.remaining", xpValue(remainingXp))
                .withStyle(ChatFormatting.WHITE);
    }

    /**
     * The label setting is read on every call, so a changed config applies to the next message
     * built.
     */
    private static Component prefixed(String labelKey, Component body) {
        if (!ConfigManager.getCommonConfig().messages.actionBar.showCategoryLabels) {
            return Component.empty()
                    .withStyle(ChatFormatting.WHITE)
                    .append(body);
        }

        // The label, a space and the body are siblings under an unstyled root, so the label's gold
        // bold does not carry into the body. The white wrapper makes the body's unstyled text
        // white.
        return Component.empty()
                .append(Component.translatable(labelKey)
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .append(Component.literal(" "))
                .append(Component.empty().withStyle(ChatFormatting.WHITE).append(body));
    }

    /**
     * Written as plain digits with no grouping: 12500 shows as 12500.
     */
    private static Component xpValue(int xp) {
        return Component.literal(Integer.toString(xp))
                .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD);
    }

    private static Component countValue(int count) {
        return Component.literal(Integer.toString(count))
                .withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD);
    }

    private static Component pokemonValue(String pokemonName) {
        return Component.literal(pokemonName)
                .withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC);
    }
}
