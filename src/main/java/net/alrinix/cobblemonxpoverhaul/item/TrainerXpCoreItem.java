/*
 * Defines a Cobblemon item whose use on a Pokemon entity is handed, with the player and stack, to
 * TrainerXpCoreService.useOnPokemon, and whose tooltip shows stored Pokemon XP and the capture
 * ratio. It declares only the OWNER ownership as accepted for these interactions, and keeps no
 * state of its own.
 */
package net.alrinix.cobblemonxpoverhaul.item;

import com.cobblemon.mod.common.api.interaction.PokemonEntityInteraction;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.item.CobblemonItem;

import java.util.List;
import java.util.Set;

import net.alrinix.cobblemonxpoverhaul.config.ConfigManager;
import net.alrinix.cobblemonxpoverhaul.config.ServerConfig;
import net.alrinix.cobblemonxpoverhaul.xp.TrainerXpCoreService;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Trainer XP will be converted to Pokemon XP with a conversion ratio.
 */
public final class TrainerXpCoreItem extends CobblemonItem implements PokemonEntityInteraction {
    /**
     * Immutable set returned by getAccepted; with OWNER as its only member, the interaction is
     * declared only for the player who owns the Pokemon.
     */
    private static final Set<Ownership> ACCEPTED_OWNERSHIP = Set.of(Ownership.OWNER);

    public TrainerXpCoreItem(Properties properties) {
        super(properties);
    }

    @Override
    public Set<Ownership> getAccepted() {
        return ACCEPTED_OWNERSHIP;
    }

    @Override
    public boolean processInteraction(ServerPlayer player, PokemonEntity pokemonEntity, ItemStack stack) {
        // The service's boolean is returned unchanged as the interaction outcome.
        return TrainerXpCoreService.useOnPokemon(player, stack, pokemonEntity);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        // Config and stored XP are read each time the tooltip is built.
        ServerConfig.TrainerXpCoreConfig config = ConfigManager.getConfig().trainerXpCore();
        int availablePokemonXp = TrainerXpCoreService.getAvailablePokemonXp(stack);
        // Floored percentage, e.g. a ratio of 0.25 gives 25.0 and shows 25, while 0.259 gives 25.9
        // and still shows 25.
        int capturePercent = (int)Math.floor(config.coreCaptureRatio * 100.0);

        tooltipComponents.add(Component.translatable("item.cobblemon_xp_overhaul.xp_flask.stored", availablePokemonXp).withStyle(ChatFormatting.GOLD));
        // Blank line separates the gold stored amount from the gray help lines.
        tooltipComponents.add(Component.empty());
        tooltipComponents.add(Component.translatable("item.cobblemon_xp_overhaul.xp_flask.tooltip.charge").withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("item.cobblemon_xp_overhaul.xp_flask.tooltip.capture_ratio", capturePercent).withStyle(ChatFormatting.GRAY));
        tooltipComponents.add(Component.translatable("item.cobblemon_xp_overhaul.xp_flask.tooltip.use").withStyle(ChatFormatting.GRAY));
    }
}
