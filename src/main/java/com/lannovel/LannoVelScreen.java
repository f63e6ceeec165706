/*
 * A panel with buttons to toggle the automation, show its fixed mode, cycle the speed and close,
 * drawn over a bordered box with the title and live status. Each button calls LannoVelClient and
 * then rewrites its own label from the new state. The status line is read again every frame, so
 * changes made by the tick loop appear while the panel is open.
 */
package com.lannovel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class LannoVelScreen extends class_437 {
    public LannoVelScreen() {
        super(class_2561.method_43470("LannoVel"));
    }

    @Override
    protected void method_25426() {
        rebuildLannoVelWidgets();
    }

    private void rebuildLannoVelWidgets() {
        method_37067();

        int centerX = field_22789 / 2;
        int top = field_22790 / 2 - 50;
        int buttonWidth = 160;
        int buttonHeight = 20;

        // Buttons sit 26 pixels apart at top+42, 68, 94 and 120, all centred at 160 wide.
        method_37063(class_4185.method_46430(toggleText(), button -> {
            LannoVelClient.toggleEnabled();
            button.method_25355(toggleText());
        }).method_46434(centerX - buttonWidth / 2, top + 42, buttonWidth, buttonHeight).method_46431());

        // This button changes nothing and only re-reads the constant mode text.
        method_37063(class_4185.method_46430(modeText(), button -> button.method_25355(modeText()))
                .method_46434(centerX - buttonWidth / 2, top + 68, buttonWidth, buttonHeight).method_46431());

        method_37063(class_4185.method_46430(speedText(), button -> {
            LannoVelClient.cycleSpeed();
            button.method_25355(speedText());
        }).method_46434(centerX - buttonWidth / 2, top + 94, buttonWidth, buttonHeight).method_46431());

        method_37063(class_4185.method_46430(class_2561.method_43470("Zamknij"), button -> method_25419())
                .method_46434(centerX - buttonWidth / 2, top + 120, buttonWidth, buttonHeight).method_46431());
    }

    private class_2561 toggleText() {
        return class_2561.method_43470(LannoVelClient.isEnabled() ? "LannoVel: WLACZONY" : "LannoVel: WYLACZONY");
    }

    private class_2561 modeText() {
        return class_2561.method_43470(LannoVelClient.getModeText());
    }

    private class_2561 speedText() {
        return class_2561.method_43470(LannoVelClient.getSpeedText());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);

        int centerX = field_22789 / 2;
        // The box is 220 wide and 168 tall. At height 240 it spans y 58 to 226 and encloses the
        // buttons at y 112 to 210.
        int top = field_22790 / 2 - 62;
        int left = centerX - 110;
        int right = centerX + 110;
        int bottom = top + 168;

        context.method_25294(left, top, right, bottom, 0xCC101014);
        // Four 2-pixel strips along the edges form the border.
        context.method_25294(left, top, right, top + 2, 0xFFFFB000);
        context.method_25294(left, bottom - 2, right, bottom, 0xFFFFB000);
        context.method_25294(left, top, left + 2, bottom, 0xFFFFB000);
        context.method_25294(right - 2, top, right, bottom, 0xFFFFB000);

        context.method_27534(field_22793, field_22785, centerX, top + 14, 0xFFFFB000);
        context.method_27534(field_22793, class_2561.method_43470(LannoVelClient.getStatus()), centerX, top + 30, 0xFFCCCCCC);

        // Called last, so the buttons draw over the box.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
