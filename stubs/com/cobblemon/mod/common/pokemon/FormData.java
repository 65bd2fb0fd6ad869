package com.cobblemon.mod.common.pokemon;

// Stand-in for Cobblemon's form.
public final class FormData {
    private final String name;

    public FormData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
