package net.minecraft.world.inventory;

// Stand-in for Minecraft's container menu; there is no client to send changes to.
public class AbstractContainerMenu {
    public void broadcastChanges() {
    }
}
