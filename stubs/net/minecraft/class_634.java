// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): shows each packet sent to the server.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_634 {
    public void method_52787(class_2596<?> packet) {
        // Printed here, not sent over a server connection as in Minecraft.
        Main.show("[pakiet] " + packet);
    }
}
