// Stand-in for Minecraft's Blocks (class_2246): the few the stand-in world holds.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_10137 = new class_2533("oak_trapdoor");
    public static final class_2248 field_28048 = new class_2248("pointed_dripstone");
}
