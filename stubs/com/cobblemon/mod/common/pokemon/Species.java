package com.cobblemon.mod.common.pokemon;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Cobblemon's species: its name, id and the "Normal" standard form.
public final class Species {
    private final String name;
    private final FormData standardForm = new FormData("Normal");

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ResourceLocation getResourceIdentifier() {
        return ResourceLocation.fromNamespaceAndPath("cobblemon", name.toLowerCase(Locale.ROOT));
    }

    public FormData getStandardForm() {
        return standardForm;
    }
}
