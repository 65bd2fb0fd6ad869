/*
 * Holds the one flask item instance and its registry id, built with the mod's id helper; the flask
 * stacks to one and has uncommon rarity.
 */
package net.alrinix.cobblemonxpoverhaul.item;

import net.alrinix.cobblemonxpoverhaul.CobblemonXPOverhaul;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public final class ModItems {
    public static final String XP_FLASK_NAME = "xp_flask";
    public static final ResourceLocation XP_FLASK_ID = CobblemonXPOverhaul.id(XP_FLASK_NAME);

    public static final Item XP_FLASK = new XpFlaskItem(new Item.Properties()
            .stacksTo(1)
            .rarity(Rarity.UNCOMMON));

    private ModItems() {
    }
}
