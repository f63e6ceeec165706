// Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): a trapdoor toggles (unless sneaking
// with an item) and drops the dripstone under it; else pointed dripstone goes into air on the hit side.
package net.minecraft;

public class class_636 {
    /**
     * Changes this world directly and returns nothing; Minecraft's interactBlock returns an
     * ActionResult and sends the use to the server.
     */
    public void method_2896(class_746 player, class_1268 hand, class_3965 hit) {
        class_638 world = class_310.method_1551().field_1687;
        class_2338 pos = hit.method_17777();
        class_2680 state = world.method_8320(pos);
        class_1799 stack = player.method_6047();
        if (state.method_26204() instanceof class_2533 && !(player.method_5715() && stack.count > 0)) {
            world.setBlock(pos, new class_2680(state.block(), !state.open()));
            if (!state.open() && world.method_8320(pos.method_10074()).method_27852(class_2246.field_28048)) {
                world.setBlock(pos.method_10074(), new class_2680(class_2246.field_10124, false));
            }
            return;
        }
        class_2338 target = new class_2338(pos.x(), pos.y() + hit.method_17780().offsetY, pos.z());
        if (stack.method_31574(class_1802.field_28042) && world.method_8320(target).method_27852(class_2246.field_10124)) {
            world.setBlock(target, new class_2680(class_2246.field_28048, false));
            stack.count--;
        }
    }
}
