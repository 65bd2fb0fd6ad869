/*
 * Registers game-master-only Brigadier commands under two root literals. They reload the config,
 * read or change the XP stored in the player's usable flask, and explain a player's most recent XP
 * calculation. Each executes lambda passes the command source to a static handler whose return
 * value becomes the command result: 1 or 0 for reload and explain, and the flask's resulting
 * stored XP for the flask commands. All three flask handlers share one path: find the flask
 * through TrainerXpCoreService, fail with no_flask if it is empty, and otherwise write through
 * setStoredXpAndSync and read the value back for the reply. The explain handler reads the latest
 * PlayerXpDiagnostics trace and turns its XpCalculator breakdown into translated chat lines.
 */
package net.alrinix.cobblemonxpoverhaul.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.xp.PlayerXpDiagnostics;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerXpCoreService;
import net.alrinix.cobblemonxpoverhaul.xp.XpCalculator;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CobblemonXPOverhaulCommands {
    private CobblemonXPOverhaulCommands() {
    }

    public static void register(
            CommandDispatcher<CommandSourceStack> dispatcher,
            CommandBuildContext context,
            Commands.CommandSelection environment
    ) {
        // Both roots require permission level 2 (game masters) and get their own subtrees built by the same
        // helpers, so a subcommand added to one helper reaches both roots.
        dispatcher.register(Commands.literal("cobblemonxpoverhaul")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("reload").executes(command -> reload(command.getSource())))
                .then(flaskCommands())
                .then(xpCommands()));
        dispatcher.register(Commands.literal("cxpo")
                .requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("reload").executes(command -> reload(command.getSource())))
                .then(flaskCommands())
                .then(xpCommands()));
    }

    /**
     * Reloads the config and reports one of three outcomes. The fallback flag is checked first, so
     * it wins when both it and created are set; the true argument marks the feedback for broadcast
     * to other operators.
     */
    private static int reload(CommandSourceStack source) {
        ConfigManager.ReloadResult result = ConfigManager.reload();
        Component message;

        if (result.fallbackUsed()) {
            message = Component.translatable("command.cobblemon_xp_overhaul.reload.fallback");
        } else if (result.created()) {
            message = Component.translatable("command.cobblemon_xp_overhaul.reload.created");
        } else {
            message = Component.translatable("command.cobblemon_xp_overhaul.reload.success");
        }

        source.sendSuccess(() -> message, true);
        return 1;
    }

    /**
     * The set argument accepts only non-negative amounts, while add accepts any int, including
     * negatives. Lowering the stored XP is therefore done with add, and flaskAdd clamps the
     * result.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> flaskCommands() {
        return Commands.literal("flask")
                .then(Commands.literal("get").executes(command -> flaskGet(command.getSource())))
                .then(Commands.literal("set")
                        .then(Commands.argument("amount", IntegerArgumentType.integer(0))
                                .executes(command -> flaskSet(command.getSource(), IntegerArgumentType.getInteger(command, "amount")))))
                .then(Commands.literal("add")
                        .then(Commands.argument("amount", IntegerArgumentType.integer())
                                .executes(command -> flaskAdd(command.getSource(), IntegerArgumentType.getInteger(command, "amount")))));
    }

    /**
     * Without an argument, explain targets the executing player. getPlayerOrException throws a
     * CommandSyntaxException when the source is not a player, so the console must name a player.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> xpCommands() {
        return Commands.literal("xp")
                .then(Commands.literal("explain")
                        .executes(command -> explain(command.getSource(), command.getSource().getPlayerOrException()))
                        .then(Commands.argument("player", EntityArgument.player())
                                .executes(command -> explain(command.getSource(), EntityArgument.getPlayer(command, "player")))));
    }

    /**
     * Returns 0 with a failure message when no trace is recorded for the player. Otherwise it
     * sends a header, a source line, the basis and multiplier lines (unless the outcome stopped
     * early), and then one outcome line, returning 1.
     */
    private static int explain(CommandSourceStack source, ServerPlayer player) {
        PlayerXpDiagnostics.Trace trace = PlayerXpDiagnostics.latest(player).orElse(null);

        if (trace == null) {
            source.sendFailure(Component.translatable("command.cobblemon_xp_overhaul.xp.explain.none", player.getDisplayName()));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("command.cobblemon_xp_overhaul.xp.explain.header", player.getDisplayName()), false);
        // A source whose key ends in "capture" gets the trace subject as a translation argument;
        // any other source is translated with no arguments.
        Component sourceLine = trace.sourceTranslationKey().endsWith("capture")
                ? Component.translatable(trace.sourceTranslationKey(), trace.subject())
                : Component.translatable(trace.sourceTranslationKey());
        source.sendSuccess(() -> sourceLine, false);

        XpCalculator.Breakdown calculation = trace.calculation();
        // Disabled or below-minimum outcomes have no calculation details worth showing
        boolean earlyStop = trace.outcome() == PlayerXpDiagnostics.Outcome.FEATURE_DISABLED
                || trace.outcome() == PlayerXpDiagnostics.Outcome.BELOW_MINIMUM_LEVEL;
        if (!earlyStop) {
            // The capture basis shows only the first input level through getFirst, so this branch
            // relies on a capture breakdown holding at least one input level.
            if (trace.sourceTranslationKey().endsWith("capture")) {
                source.sendSuccess(() -> Component.translatable(
                        "command.cobblemon_xp_overhaul.xp.explain.basis.capture",
                        calculation.baseXp(),
                        calculation.inputLevels().getFirst(),
                        format(calculation.levelMultiplier()),
                        format(calculation.xpBeforeMultipliers())
                ), false);
            } else if (calculation.inputLevels().isEmpty()) {
                // A battle with no input levels has only base XP to show.
                source.sendSuccess(() -> Component.translatable(
                        "command.cobblemon_xp_overhaul.xp.explain.basis.battle.empty",
                        calculation.baseXp()
                ), false);
            } else {
                // Lists every input level and the eligible subset. For example, inputs [12, 30]
                // with eligible [30] print as "12, 30" and "30", and an empty eligible list prints
                // "-".
                source.sendSuccess(() -> Component.translatable(
                        "command.cobblemon_xp_overhaul.xp.explain.basis.battle",
                        levels(calculation.inputLevels()),
                        levels(calculation.eligibleLevels()),
                        calculation.baseXp(),
                        format(calculation.levelMultiplier()),
                        format(calculation.xpBeforeMultipliers())
                ), false);
            }

            // The minimum-level line appears only when the breakdown says the check was enabled.
            if (calculation.minimumLevelEnabled()) {
                source.sendSuccess(() -> Component.translatable(
                        "command.cobblemon_xp_overhaul.xp.explain.minimum_level",
                        calculation.minimumLevel()
                ), false);
            }

            // The global multiplier and per-modifier lines appear only when the breakdown applied
            // multipliers. Each modifier name is looked up under the config option translation
            // prefix, so modifier labels reuse the config option translations.
            if (calculation.multipliersApplied()) {
                source.sendSuccess(() -> Component.translatable(
                        "command.cobblemon_xp_overhaul.xp.explain.global_multiplier",
                        format(calculation.globalMultiplier())
                ), false);

                if (calculation.multipliers().isEmpty()) {
                    source.sendSuccess(() -> Component.translatable("command.cobblemon_xp_overhaul.xp.explain.no_modifiers"), false);
                } else {
                    for (XpCalculator.Multiplier modifier : calculation.multipliers()) {
                        Component line = Component.translatable(
                                "command.cobblemon_xp_overhaul.xp.explain.modifier",
                                Component.translatable("config.cobblemon_xp_overhaul.option." + modifier.translationKey()),
                                format(modifier.value())
                        );
                        source.sendSuccess(() -> line, false);
                    }
                }
            }
        }

        // Adds one closing line per outcome. AWARDED reports the total together with its player
        // and trainer shares, and an outcome not listed here adds no line. The BELOW_MINIMUM_LEVEL
        // case still reads calculation.minimumLevel(), so that path needs a breakdown even though
        // the details above were skipped.
        switch (trace.outcome()) {
            case AWARDED -> source.sendSuccess(() -> Component.translatable(
                    "command.cobblemon_xp_overhaul.xp.explain.result",
                    calculation.totalXp(),
                    trace.playerXp(),
                    trace.trainerXp()
            ), false);
            case ZERO_REWARD -> source.sendSuccess(() -> Component.translatable("command.cobblemon_xp_overhaul.xp.explain.no_reward"), false);
            case FEATURE_DISABLED -> source.sendSuccess(() -> Component.translatable("command.cobblemon_xp_overhaul.xp.explain.disabled"), false);
            case BELOW_MINIMUM_LEVEL -> source.sendSuccess(() -> Component.translatable(
                    "command.cobblemon_xp_overhaul.xp.explain.below_minimum",
                    calculation.minimumLevel()
            ), false);
        }

        return 1;
    }

    /**
     * Joins levels with ", ", for example [5, 12] becomes "5, 12", and shows "-" for an empty
     * list.
     */
    private static String levels(List<Integer> levels) {
        return levels.isEmpty()
                ? "-"
                : levels.stream().map(String::valueOf).collect(Collectors.joining(", "));
    }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 2.0 gives "2" and 0.333 gives
     * "0.33". Locale.ROOT keeps the dot separator whatever the server's locale.
     */
    private static String format(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    private static int flaskGet(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack flask = TrainerXpCoreService.findUsableXpFlask(player);

        if (flask.isEmpty()) {
            source.sendFailure(Component.translatable("command.cobblemon_xp_overhaul.flask.no_flask"));
            return 0;
        }

        int storedXp = TrainerXpCoreService.getStoredXp(flask);
        source.sendSuccess(() -> Component.translatable(
                "command.cobblemon_xp_overhaul.flask.get",
                storedXp
        ), false);
        // The command result equals the stored XP, so it can be captured by /execute store result.
        return storedXp;
    }

    private static int flaskSet(CommandSourceStack source, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack flask = TrainerXpCoreService.findUsableXpFlask(player);

        if (flask.isEmpty()) {
            source.sendFailure(Component.translatable("command.cobblemon_xp_overhaul.flask.no_flask"));
            return 0;
        }

        TrainerXpCoreService.setStoredXpAndSync(player, flask, amount);
        // The reply and the result use the value read back from the flask after syncing rather
        // than the requested amount, so both report what the flask actually holds.
        int storedXp = TrainerXpCoreService.getStoredXp(flask);
        source.sendSuccess(() -> Component.translatable(
                "command.cobblemon_xp_overhaul.flask.set",
                storedXp
        ), true);
        return storedXp;
    }

    private static int flaskAdd(CommandSourceStack source, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack flask = TrainerXpCoreService.findUsableXpFlask(player);

        if (flask.isEmpty()) {
            source.sendFailure(Component.translatable("command.cobblemon_xp_overhaul.flask.no_flask"));
            return 0;
        }

        int current = TrainerXpCoreService.getStoredXp(flask);
        // Widening to long keeps current + amount from overflowing before the clamp to [0,
        // Integer.MAX_VALUE]. For example, current 100 with amount -250 gives -150 and is stored
        // as 0, and current 2147483000 with amount 1000 is capped at 2147483647.
        long updatedLong = (long) current + amount;
        int updated = updatedLong > Integer.MAX_VALUE
                ? Integer.MAX_VALUE
                : Math.max(0, (int) updatedLong);
        TrainerXpCoreService.setStoredXpAndSync(player, flask, updated);
        int storedXp = TrainerXpCoreService.getStoredXp(flask);
        source.sendSuccess(() -> Component.translatable(
                "command.cobblemon_xp_overhaul.flask.add",
                amount,
                storedXp
        ), true);
        return storedXp;
    }
}
