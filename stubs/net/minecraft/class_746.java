// Stand-in for Minecraft's ClientPlayerEntity (class_746): shows chat and action-bar messages.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_746 {
    public final class_634 field_3944 = new class_634();
    private final class_1661 inventory = new class_1661();
    private boolean sneaking;

    public void method_7353(class_2561 message, boolean overlay) {
        Main.show((overlay ? "[pasek akcji] " : "[czat] ") + message.string());
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1799 method_6047() {
        return inventory.method_5438(inventory.field_7545);
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /**
     * Empty here; Minecraft's swingHand animates the arm and sends a swing packet.
     */
    public void method_6104(class_1268 hand) {
    }
}
