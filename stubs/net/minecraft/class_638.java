// Stand-in for Minecraft's ClientWorld (class_638): blocks by position, air elsewhere; shows each change.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Main;

public class class_638 {
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, new class_2680(class_2246.field_10124, false));
    }

    /**
     * Printed on every call; Minecraft's setBlockState also takes update flags and returns a
     * boolean.
     */
    public void setBlock(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        Main.show("[blok] " + pos.x() + " " + pos.y() + " " + pos.z() + ": " + state.block() + (state.open() ? " (otwarta)" : ""));
    }
}
