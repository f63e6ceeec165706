// Stand-in for Minecraft's KeyBinding (class_304).
package net.minecraft;

public class class_304 {
    public final String translationKey;
    public final int code;
    public boolean pressed;
    private int timesPressed;

    /**
     * Type and category are dropped; Minecraft's KeyBinding keeps both.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    public void press() {
        timesPressed++;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }
}
