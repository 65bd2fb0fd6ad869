/*
 * Implements the flask as a Cobblemon item that reacts to a Pokémon entity, accepting only the
 * OWNER ownership. A sneaking use shows a preview and a normal use applies the flask. In the
 * preview, XpFlaskApi.preview decides whether the flask can apply: if not, its status message is
 * sent; if so, two chat lines show the level change, the XP moved and the trainer XP left. A
 * normal use is passed to TrainerXpCoreService.useOnPokemon, whose result is returned unchanged.
 * The tooltip reads the stored Pokémon XP from the stack and the capture ratio from the server
 * config.
 */
package net.alrinix.cobblemonxpoverhaul.item;

import com.cobblemon.mod.common.api.interaction.PokemonEntityInteraction;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.CobblemonItem;

import java.util.List;
import java.util.Set;

import net.alrinix.cobblemonxpoverhaul.api.XpFlaskApi;
import net.alrinix.cobblemonxpoverhaul.api.XpFlaskPreview;
import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.util.CobblemonUtils;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerXpCoreService;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class XpFlaskItem extends CobblemonItem implements PokemonEntityInteraction {
    private static final Set<PokemonEntityInteraction.Ownership> ACCEPTED_OWNERSHIP = Set.of(PokemonEntityInteraction.Ownership.OWNER);

    public XpFlaskItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public Set<PokemonEntityInteraction.Ownership> getAccepted() {
        return ACCEPTED_OWNERSHIP;
    }

    @Override
    public boolean processInteraction(ServerPlayer player, PokemonEntity entity, ItemStack stack) {
        // The preview branch returns true whether or not the flask can apply, so a sneaking use
        // never reaches useOnPokemon and changes nothing.
        if (player.isShiftKeyDown() && !player.level().isClientSide) {
            XpFlaskPreview preview = XpFlaskApi.preview(player, entity.getPokemon());
            if (!preview.canApply()) {
                player.sendSystemMessage(Component.translatable(preview.status().translationKey()));
                return true;
            }

            // Only shown to the player, nothing is taken here; for example, 500 stored minus a
            // cost of 120 shows 380.
            int remainingTrainerXp = preview.storedTrainerXp() - preview.trainerXpCost();
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemon_xp_overhaul.xp_flask.preview.title",
                    CobblemonUtils.pokemonName(entity.getPokemon()),
                    preview.currentLevel(),
                    preview.resultingLevel()
            ));
            player.sendSystemMessage(Component.translatable(
                    "message.cobblemon_xp_overhaul.xp_flask.preview.transfer",
                    preview.pokemonXpToGrant(),
                    preview.trainerXpCost(),
                    remainingTrainerXp
            ));
            return true;
        }

        return TrainerXpCoreService.useOnPokemon(player, stack, entity);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltipComponents,
            TooltipFlag tooltipFlag) {
        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        int availablePokemonXp = TrainerXpCoreService.getAvailablePokemonXp(stack);
        // The config ratio becomes a whole percent, rounded down: 0.375 gives 37.5 and the tooltip
        // shows 37.
        int capturePercent = (int) Math.floor(config.coreCaptureRatio * 100.0D);

        tooltipComponents.add(Component.translatable(
                "item.cobblemon_xp_overhaul.xp_flask.stored",
                availablePokemonXp).withStyle(ChatFormatting.GOLD));
        // A blank line separates the stored amount from the gray help lines.
        tooltipComponents.add(Component.empty());
        tooltipComponents.add(Component.translatable("item.cobblemon_xp_overhaul.xp_flask.tooltip.charge")
                .withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable(
                "item.cobblemon_xp_overhaul.xp_flask.tooltip.capture_ratio",
                capturePercent).withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("item.cobblemon_xp_overhaul.xp_flask.tooltip.use")
                .withStyle(ChatFormatting.GRAY));
    }
}
