package com.cobblemon.mod.common.item;

import net.minecraft.world.item.Item;

// Stand-in for Cobblemon's item base class.
public class CobblemonItem extends Item {
    public CobblemonItem(Properties properties) {
        super(properties);
    }
}
