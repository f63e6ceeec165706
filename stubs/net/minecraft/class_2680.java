// Stand-in for Minecraft's BlockState (class_2680): a block and, for a trapdoor, OPEN.
package net.minecraft;

public record class_2680(class_2248 block, boolean open) {
    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /**
     * The property is ignored; Minecraft checks that the state has it.
     */
    public boolean method_28498(class_2746 property) {
        return block instanceof class_2533;
    }

    public boolean method_11654(class_2746 property) {
        return open;
    }
}
