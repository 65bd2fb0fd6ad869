package com.cobblemon.mod.common.api.mark;

import net.minecraft.resources.ResourceLocation;

// Stand-in for Cobblemon's mark.
public final class Mark {
    private final ResourceLocation identifier;

    public Mark(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }
}
