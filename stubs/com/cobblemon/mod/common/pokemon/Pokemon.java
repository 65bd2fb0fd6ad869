package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.mark.Mark;
import com.cobblemon.mod.common.api.pokemon.experience.ExperienceSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

// Stand-in for Cobblemon's Pokémon. Levels follow a cubic curve (level n needs n³ experience) up
// to level 100, where experience stops.
public class Pokemon {
    public static final int MAX_LEVEL = 100;

    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private final Set<String> aspects = new HashSet<>();
    private final Set<String> labels = new HashSet<>();
    private final Set<Mark> marks = new HashSet<>();
    private FormData form;
    private ItemStack heldItem = ItemStack.EMPTY;
    private int experience;
    private boolean shiny;
    private boolean alpha;

    public Pokemon(Species species, int level) {
        this.species = species;
        this.form = species.getStandardForm();
        this.experience = experienceForLevel(level);
    }

    private static int experienceForLevel(int level) {
        // Every species uses this n³ curve here, so level 5 needs 125. Cobblemon takes the curve
        // from the species' experience group.
        return level * level * level;
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public void setForm(FormData form) {
        this.form = form;
    }

    public MutableComponent getDisplayName(boolean showTitle) {
        // This always gives the species name here, never a nickname, which Cobblemon can give.
        return Component.literal(species.getName());
    }

    public int getLevel() {
        int level = 1;
        while (level < MAX_LEVEL && experienceForLevel(level + 1) <= experience) {
            level++;
        }
        return level;
    }

    public int getExperience() {
        return experience;
    }

    public boolean canLevelUpFurther() {
        return getLevel() < MAX_LEVEL;
    }

    public int getExperienceToNextLevel() {
        return canLevelUpFurther() ? experienceForLevel(getLevel() + 1) - experience : 0;
    }

    public AddExperienceResult addExperience(ExperienceSource source, int xp) {
        int oldLevel = getLevel();
        // Only the experience and level change here: no moves are learned and no level-up event
        // fires, unlike Cobblemon.
        int added = Math.max(0, Math.min(xp, experienceForLevel(MAX_LEVEL) - experience));
        experience += added;
        return new AddExperienceResult(oldLevel, getLevel(), added);
    }

    public AddExperienceResult addExperienceWithPlayer(ServerPlayer player, ExperienceSource source, int xp) {
        AddExperienceResult result = addExperience(source, xp);
        if (result.getNewLevel() > result.getOldLevel()) {
            player.sendSystemMessage(Component.literal(species.getName() + " grew to level " + result.getNewLevel() + "!"));
        }
        return result;
    }

    public ItemStack heldItem() {
        return heldItem;
    }

    public void swapHeldItem(ItemStack stack) {
        this.heldItem = stack;
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public Set<Mark> getMarks() {
        return marks;
    }

    public Set<String> getLabels() {
        return labels;
    }

    public boolean hasLabels(String... wanted) {
        return labels.containsAll(List.of(wanted));
    }
}
