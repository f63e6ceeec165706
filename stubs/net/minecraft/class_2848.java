// Stand-in for Minecraft's ClientCommandC2SPacket (class_2848), with its sneak modes.
package net.minecraft;

public record class_2848(class_2849 mode) implements class_2596<Object> {
    /**
     * The player is dropped; Minecraft's packet keeps its entity id.
     */
    public class_2848(class_746 player, class_2849 mode) {
        this(mode);
    }

    public enum class_2849 {
        field_12979,
        field_12984
    }
}
