// Stand-in for Minecraft's PlayerInventory (class_1661): the hotbar and its selected slot.
package net.minecraft;

public class class_1661 {
    public final class_1799[] hotbar = new class_1799[9];
    public int field_7545;

    public class_1661() {
        for (int slot = 0; slot < hotbar.length; slot++) {
            hotbar[slot] = new class_1799(null, 0);
        }
    }

    public class_1799 method_5438(int slot) {
        // Slots above 8 throw here; Minecraft's inventory also holds main, armor and offhand
        // slots.
        return hotbar[slot];
    }
}
