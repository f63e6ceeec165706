// Stand-in for Minecraft's Mouse (class_312).
package net.minecraft;

public class class_312 {
    public boolean rightButton;

    public boolean method_1609() {
        return rightButton;
    }
}
