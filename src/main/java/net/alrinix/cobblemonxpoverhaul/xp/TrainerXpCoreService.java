/*
 * Diverts a share of a player's incoming vanilla XP into the custom data of an XP flask item, then
 * spends that stored XP to give experience to a Cobblemon Pokémon. A flask is found in an
 * accessory slot first and then in the inventory, and it travels as a StackReference, which pairs
 * the stack with the sync action suited to where it was found. Spending runs validate, then
 * calculate through XpFlaskMath, then Cobblemon's addExperienceWithPlayer, and only then writes
 * the reduced balance back and syncs. The config is fetched again on every call, so changes apply
 * at once.
 */
package net.alrinix.cobblemonxpoverhaul.xp;

import com.cobblemon.mod.common.api.pokemon.experience.SidemodExperienceSource;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.AddExperienceResult;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.alrinix.cobblemonxpoverhaul.api.XpFlaskPreview;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskResult;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskStatus;
import net.alrinix.cobblemonxpoverhaul.compat.AccessoriesCompat;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.debug.DebugReporter;
import net.alrinix.cobblemonxpoverhaul.item.ModItems;
import net.alrinix.cobblemonxpoverhaul.message.ActionBarMessenger;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;

/**
 * Static entry points only; the private constructor blocks instances.
 */
public final class TrainerXpCoreService {
    /**
     * Custom-data key for the balance. setStoredXp removes it at zero, so a missing key and a zero
     * balance read the same.
     */
    private static final String STORED_XP_KEY = "StoredTrainerXp";
    /**
     * Passed to addExperienceWithPlayer so Cobblemon can tell these gains apart from other
     * experience sources.
     */
    private static final SidemodExperienceSource EXPERIENCE_SOURCE =
            new SidemodExperienceSource("cobblemon_xp_overhaul");

    private TrainerXpCoreService() {
    }

    /**
     * Returns how much of totalXp the player should still receive. It returns 0 for non-positive
     * input. It returns totalXp unchanged when the feature is off, no flask is found, or the
     * captured share rounds to zero.
     */
    public static int redirectPlayerXp(ServerPlayer player, int totalXp) {
        if (totalXp <= 0) {
            return 0;
        }

        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        if (!config.enabled) {
            return totalXp;
        }

        StackReference coreStack = findFirstCore(player);
        if (coreStack.isEmpty()) {
            DebugReporter.report(player, "XP Flask redirect skipped: no usable flask found.");
            return totalXp;
        }

        int redirectedXp = XpFlaskMath.redirectedTrainerXp(totalXp, config.coreCaptureRatio);
        if (redirectedXp <= 0) {
            DebugReporter.report(player, "XP Flask redirect skipped: redirected XP rounded to 0 from total=" + totalXp);
            return totalXp;
        }

        // storedBefore is kept only for the debug line; the sum is combined through
        // XpFlaskMath.safeAdd before it is written.
        int storedBefore = getStoredXp(coreStack.stack());
        setStoredXp(coreStack.stack(), XpFlaskMath.safeAdd(getStoredXp(coreStack.stack()), redirectedXp));
        // The stack is changed in place, so the sync is needed for open menus and the client to
        // see the new balance and model.
        coreStack.sync();

        DebugReporter.report(player, "XP Flask redirect: total=" + totalXp +
                " redirected=" + redirectedXp +
                " granted=" + (totalXp - redirectedXp) +
                " storedBefore=" + storedBefore +
                " storedAfter=" + getStoredXp(coreStack.stack()));
        // Worked example: a total of 10 with 3 redirected hands 7 back to the caller.
        return totalXp - redirectedXp;
    }

    /**
     * Returns true whenever the held item is an XP flask, even when the feature is disabled, so
     * the interaction is treated as handled. Null, empty, client-side and non-flask cases return
     * false and leave it to other handlers.
     */
    public static boolean useOnPokemon(ServerPlayer player, ItemStack stack, PokemonEntity entity) {
        if (player == null
                || stack.isEmpty()
                || entity == null
                || player.level().isClientSide) {
            return false;
        }

        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        if (!stack.is(ModItems.XP_FLASK)) {
            return false;
        }

        if (!config.enabled) {
            sendFlaskMessage(player, config, Component.translatable(XpFlaskStatus.FEATURE_DISABLED.translationKey()));
            return true;
        }

        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return false;
        }

        // Uses the stack actually held rather than searching for one, so the flask in hand is the
        // one charged.
        XpFlaskResult result = applyToPokemon(player, pokemon, stack);
        sendStandardMessage(player, pokemon, config, result);
        return true;
    }

    /**
     * Read-only. It computes what a flask use would do, without touching the stack or the Pokémon.
     */
    public static XpFlaskPreview preview(ServerPlayer player, Pokemon pokemon) {
        XpFlaskStatus invalidStatus = validate(player, pokemon);
        if (invalidStatus != null) {
            return previewFailure(invalidStatus, pokemon);
        }

        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        StackReference flask = findFirstCore(player);
        // When no flask is found, calculate passes hasFlask=false and a balance of 0, and the
        // status it gets back tells the caller why.
        XpFlaskMath.Calculation calculation = calculate(config, pokemon, flask);
        DebugReporter.report(player, "XP Flask preview: status=" + calculation.status() +
                " pokemon=" + CobblemonUtils.pokemonName(pokemon) +
                " stored=" + calculation.storedTrainerXp() +
                " availablePokemonXp=" + calculation.availablePokemonXp() +
                " requiredPokemonXp=" + calculation.requiredPokemonXp() +
                " trainerXpCost=" + calculation.trainerXpCost());
        return toPreview(calculation);
    }

    /**
     * Like preview, but it charges the first flask found through the same accessory-then-inventory
     * search.
     */
    public static XpFlaskResult apply(ServerPlayer player, Pokemon pokemon) {
        XpFlaskStatus invalidStatus = validate(player, pokemon);
        if (invalidStatus != null) {
            return resultFailure(invalidStatus, pokemon, 0, 0);
        }

        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        StackReference flask = findFirstCore(player);
        return apply(player, pokemon, config, flask);
    }

    /**
     * Charges the given stack, which must itself be an XP flask; any other stack becomes an empty
     * reference, and the calculation then rejects the use.
     */
    public static XpFlaskResult applyToPokemon(ServerPlayer player, Pokemon pokemon, ItemStack flask) {
        XpFlaskStatus invalidStatus = validate(player, pokemon);
        if (invalidStatus != null) {
            return resultFailure(invalidStatus, pokemon, 0, 0);
        }

        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        StackReference reference = stackReference(player, flask);
        return apply(player, pokemon, config, reference);
    }

    /**
     * Returns ItemStack.EMPTY on the client or when no flask is carried.
     */
    public static ItemStack findUsableXpFlask(ServerPlayer player) {
        if (player == null || player.level().isClientSide) {
            return ItemStack.EMPTY;
        }

        return findFirstCore(player).stack();
    }

    /**
     * Returns false on the client or for a non-flask stack. Negative amounts are stored as 0,
     * which clears the key and the model data.
     */
    public static boolean setStoredXpAndSync(ServerPlayer player, ItemStack stack, int storedXp) {
        if (player == null || player.level().isClientSide) {
            return false;
        }

        StackReference reference = stackReference(player, stack);
        if (reference.isEmpty()) {
            return false;
        }

        setStoredXp(reference.stack(), storedXp);
        reference.sync();
        DebugReporter.report(player, "XP Flask stored XP set to " + getStoredXp(reference.stack()));
        return true;
    }

    /**
     * Shared by every spend path. The flask balance is only written after Cobblemon reports that
     * experience was actually added.
     */
    private static XpFlaskResult apply(
            ServerPlayer player,
            Pokemon pokemon,
            ServerConfig.TrainerXpCoreConfig config,
            StackReference flask
    ) {
        XpFlaskMath.Calculation calculation = calculate(config, pokemon, flask);
        if (calculation.status() != XpFlaskStatus.SUCCESS) {
            DebugReporter.report(player, "XP Flask apply rejected: status=" + calculation.status() +
                    " pokemon=" + CobblemonUtils.pokemonName(pokemon) +
                    " stored=" + calculation.storedTrainerXp() +
                    " requiredPokemonXp=" + calculation.requiredPokemonXp());
            // On rejection nothing is written, so storedBefore and storedAfter both report the
            // same unchanged balance.
            return resultFailure(calculation.status(), pokemon, calculation.storedTrainerXp(), calculation.storedTrainerXp());
        }

        AddExperienceResult cobblemonResult = pokemon.addExperienceWithPlayer(
                player,
                EXPERIENCE_SOURCE,
                calculation.pokemonXpToGrant()
        );
        // If Cobblemon added nothing, the flask keeps its full balance and the result carries
        // APPLICATION_FAILED with Cobblemon's level values.
        if (cobblemonResult.getExperienceAdded() <= 0) {
            DebugReporter.report(player, "XP Flask apply failed in Cobblemon: requestedPokemonXp=" +
                    calculation.pokemonXpToGrant() +
                    " pokemon=" + CobblemonUtils.pokemonName(pokemon));
            return new XpFlaskResult(
                    XpFlaskStatus.APPLICATION_FAILED,
                    0,
                    0,
                    cobblemonResult.getOldLevel(),
                    cobblemonResult.getNewLevel(),
                    calculation.storedTrainerXp(),
                    calculation.storedTrainerXp()
            );
        }

        // The cost is worked out from the XP Cobblemon actually added, not from the amount
        // requested, so a partial grant costs less. Math.min keeps the cost from going above the
        // balance.
        double transferRate = transferRate(config);
        int consumedTrainerXp = Math.min(
                calculation.storedTrainerXp(),
                XpFlaskMath.requiredTrainerXpFor(cobblemonResult.getExperienceAdded(), transferRate)
        );
        int remainingTrainerXp = Math.max(0, calculation.storedTrainerXp() - consumedTrainerXp);
        // The balance is written before sync so the synced stack carries the new value; a
        // remainder of 0 also clears the filled model.
        setStoredXp(flask.stack(), remainingTrainerXp);
        flask.sync();
        DebugReporter.report(player, "XP Flask apply success: pokemon=" + CobblemonUtils.pokemonName(pokemon) +
                " grantedPokemonXp=" + cobblemonResult.getExperienceAdded() +
                " consumedTrainerXp=" + consumedTrainerXp +
                " storedBefore=" + calculation.storedTrainerXp() +
                " storedAfter=" + remainingTrainerXp +
                " level=" + cobblemonResult.getOldLevel() + "->" + cobblemonResult.getNewLevel());

        return new XpFlaskResult(
                XpFlaskStatus.SUCCESS,
                consumedTrainerXp,
                cobblemonResult.getExperienceAdded(),
                cobblemonResult.getOldLevel(),
                cobblemonResult.getNewLevel(),
                calculation.storedTrainerXp(),
                remainingTrainerXp
        );
    }

    /**
     * Returns 0 for empty or non-flask stacks and for a missing key; a negative stored int is read
     * as 0. copyTag reads from a copy of the data, not the stored tag.
     */
    public static int getStoredXp(ItemStack stack) {
        if (stack.isEmpty() || !stack.is(ModItems.XP_FLASK)) {
            return 0;
        }

        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        if (!customData.contains(STORED_XP_KEY)) {
            return 0;
        }

        return Math.max(0, customData.copyTag().getInt(STORED_XP_KEY));
    }

    /**
     * Converts the flask's current balance at the configured transfer rate.
     */
    public static int getAvailablePokemonXp(ItemStack stack) {
        return trainerXpToPokemonXp(getStoredXp(stack));
    }

    /**
     * Reads the config on each call, so the conversion follows rate changes.
     */
    public static int trainerXpToPokemonXp(int storedTrainerXp) {
        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        return XpFlaskMath.trainerXpToPokemonXp(storedTrainerXp, transferRate(config));
    }

    /**
     * Silently ignores non-flask stacks. A positive balance sets custom model data 1 and zero
     * removes it, so the item's look follows whether the flask holds anything.
     */
    public static void setStoredXp(ItemStack stack, int storedXp) {
        if (stack.isEmpty() || !stack.is(ModItems.XP_FLASK)) {
            return;
        }

        int sanitizedXp = Math.max(0, storedXp);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            if (sanitizedXp > 0) {
                tag.putInt(STORED_XP_KEY, sanitizedXp);
            } else {
                tag.remove(STORED_XP_KEY);
            }
        });
        if (sanitizedXp > 0) {
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(1));
        } else {
            stack.remove(DataComponents.CUSTOM_MODEL_DATA);
        }
    }

    /**
     * Gathers everything XpFlaskMath.calculate needs from the config, the flask and the Pokémon,
     * so the math stays free of game objects.
     */
    private static XpFlaskMath.Calculation calculate(
            ServerConfig.TrainerXpCoreConfig config,
            Pokemon pokemon,
            StackReference flask
    ) {
        return XpFlaskMath.calculate(
                config.enabled,
                !flask.isEmpty(),
                flask.isEmpty() ? 0 : getStoredXp(flask.stack()),
                transferRate(config),
                pokemon.canLevelUpFurther(),
                pokemon.getExperienceToNextLevel(),
                pokemon.getLevel()
        );
    }

    /**
     * Worked example: a multiplier of 2.0 and an efficiency of 0.5 give a rate of 1.0.
     */
    private static double transferRate(ServerConfig.TrainerXpCoreConfig config) {
        return config.transferMultiplier * config.transferEfficiency;
    }

    /**
     * Returns null when the call may go ahead. The player is checked before the Pokémon, so a
     * client-side call with a null Pokémon reports INVALID_PLAYER.
     */
    private static XpFlaskStatus validate(ServerPlayer player, Pokemon pokemon) {
        if (player == null || player.level().isClientSide) {
            return XpFlaskStatus.INVALID_PLAYER;
        }
        if (pokemon == null) {
            return XpFlaskStatus.INVALID_POKEMON;
        }
        return null;
    }

    private static XpFlaskPreview toPreview(XpFlaskMath.Calculation calculation) {
        return new XpFlaskPreview(
                calculation.status(),
                calculation.storedTrainerXp(),
                calculation.availablePokemonXp(),
                calculation.requiredPokemonXp(),
                calculation.trainerXpCost(),
                calculation.pokemonXpToGrant(),
                calculation.currentLevel(),
                calculation.resultingLevel()
        );
    }

    /**
     * Reports the current level as both current and resulting level; the required XP is clamped at
     * 0, and everything falls back to 0 without a Pokémon.
     */
    private static XpFlaskPreview previewFailure(XpFlaskStatus status, Pokemon pokemon) {
        int level = pokemon == null ? 0 : pokemon.getLevel();
        int required = pokemon == null ? 0 : Math.max(0, pokemon.getExperienceToNextLevel());
        return new XpFlaskPreview(status, 0, 0, required, 0, 0, level, level);
    }

    /**
     * Nothing is granted or consumed; the balances are clamped at 0 so callers never see
     * negatives.
     */
    private static XpFlaskResult resultFailure(XpFlaskStatus status, Pokemon pokemon, int storedBefore, int storedAfter) {
        int level = pokemon == null ? 0 : pokemon.getLevel();
        return new XpFlaskResult(
                status,
                0,
                0,
                level,
                level,
                Math.max(0, storedBefore),
                Math.max(0, storedAfter)
        );
    }

    /**
     * SUCCESS announces a level-up when the level rose. Otherwise it shows the XP still needed,
     * read from the Pokémon after the grant. Every other status uses its own translation key.
     */
    private static void sendStandardMessage(
            ServerPlayer player,
            Pokemon pokemon,
            ServerConfig.TrainerXpCoreConfig config,
            XpFlaskResult result
    ) {
        switch (result.status()) {
            case EMPTY_FLASK -> sendFlaskMessage(player, config, ActionBarMessenger.trainerXpCoreEmpty());
            case SUCCESS -> {
                if (result.resultingLevel() > result.previousLevel()) {
                    sendFlaskMessage(player, config, ActionBarMessenger.trainerXpCoreLevelUp(CobblemonUtils.pokemonName(pokemon)));
                } else {
                    sendFlaskMessage(player, config, ActionBarMessenger.trainerXpCoreRemaining(pokemon.getExperienceToNextLevel()));
                }
            }
            default -> sendFlaskMessage(player, config, Component.translatable(result.status().translationKey()));
        }
    }

    /**
     * Both the message toggle and a mode other than DISABLED are needed; CHAT goes to chat, and
     * any other mode goes to the action bar.
     */
    private static void sendFlaskMessage(ServerPlayer player, ServerConfig.TrainerXpCoreConfig config, Component message) {
        if (!config.showTrainerXpCoreMessages || message == null) {
            return;
        }
        if (config.messageMode == ServerConfig.XpFlaskMessageMode.DISABLED) {
            return;
        }
        if (config.messageMode == ServerConfig.XpFlaskMessageMode.CHAT) {
            player.sendSystemMessage(message, false);
            return;
        }

        ActionBarMessenger.send(player, true, message);
    }

    /**
     * An equipped accessory flask wins over the inventory. Inventory slots are scanned in index
     * order and the first flask found is used, even one whose balance is 0.
     */
    private static StackReference findFirstCore(ServerPlayer player) {
        ItemStack equippedStack = AccessoriesCompat.findEquippedXpFlask(player);
        if (!equippedStack.isEmpty()) {
            // Accessory stacks are not inventory slots, so only the open menus are told to
            // broadcast.
            return new StackReference(equippedStack, () -> syncCarriedStacks(player));
        }

        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty() && stack.is(ModItems.XP_FLASK)) {
                // An inventory flask also marks the inventory changed before the menus broadcast.
                return new StackReference(stack, () -> syncInventory(player));
            }
        }

        return StackReference.EMPTY;
    }

    /**
     * A stack handed in by a caller could be anywhere the player carries it, so only the menus are
     * synced.
     */
    private static StackReference stackReference(ServerPlayer player, ItemStack stack) {
        if (stack == null || stack.isEmpty() || !stack.is(ModItems.XP_FLASK)) {
            return StackReference.EMPTY;
        }

        return new StackReference(stack, () -> syncCarriedStacks(player));
    }

    private static void syncInventory(ServerPlayer player) {
        player.getInventory().setChanged();
        syncCarriedStacks(player);
    }

    /**
     * Both the open container and the player's own inventory menu broadcast, since either may be
     * showing the changed stack.
     */
    private static void syncCarriedStacks(ServerPlayer player) {
        player.containerMenu.broadcastChanges();
        player.inventoryMenu.broadcastChanges();
    }

    /**
     * isEmpty checks the item type again, so a reference stays unusable if its stack is no longer
     * an XP flask.
     */
    private record StackReference(ItemStack stack, Runnable syncAction) {
        /**
         * Shared empty reference whose sync does nothing, so callers can call sync without a null
         * check.
         */
        private static final StackReference EMPTY = new StackReference(ItemStack.EMPTY, () -> {
        });

        private boolean isEmpty() {
            return stack.isEmpty() || !stack.is(ModItems.XP_FLASK);
        }

        private void sync() {
            syncAction.run();
        }
    }
}
