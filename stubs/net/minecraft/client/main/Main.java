// Stand-in game. It does Fabric Loader's part (reads fabric.mod.json from the class path and runs its
// main and client entrypoints) and Minecraft's part, played from lines typed on standard input,
// printing what a player would see.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_636;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class Main {
    private static final class_2338 TRAPDOOR = new class_2338(0, 64, 0);
    private static final List<String> shown = new ArrayList<>();

    /**
     * Plays lines from standard input; Minecraft's Main parses launch options and starts the game.
     */
    public static void main(String[] args) throws Exception {
        loadMods();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            handle(line.trim());
        }
        // Closing takes the game a moment: what the mod sends off the game thread still gets out.
        Thread.sleep(2000);
    }

    public static void loadMods() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Only plain class names with a no-argument constructor work here; Fabric Loader also
        // accepts Class::member references and language adapters.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    public static void show(String line) {
        System.out.println(line);
        shown.add(line);
    }

    // Plays one typed line; returns what the player saw.
    public static List<String> handle(String line) {
        shown.clear();
        class_310 client = class_310.method_1551();
        String kind = line.startsWith("command ") ? "command" : line.replaceAll(" \\d{1,9}$", " N");
        int number = kind.endsWith(" N") ? Integer.parseInt(line.substring(line.lastIndexOf(' ') + 1)) : 0;
        switch (kind) {
            case "join" -> join(client);
            case "tick N" -> tick(client, number);
            case "key N" -> {
                // With a screen open, keys go to the screen, not to key bindings; the next tick handles the press.
                if (client.field_1755 == null) {
                    KeyBindingHelper.REGISTERED.stream().filter(key -> key.code == number).forEach(class_304::press);
                }
                tick(client, 1);
            }
            case "click N" -> {
                List<class_4185> buttons = client.field_1755 == null ? List.of() : client.field_1755.buttons;
                if (number < 1 || number > buttons.size()) {
                    show("[gra] nie ma przycisku " + number);
                } else {
                    buttons.get(number - 1).press();
                }
            }
            case "use on", "use off" -> {
                client.field_1729.rightButton = kind.equals("use on");
                client.field_1690.field_1904.method_23481(client.field_1729.rightButton);
            }
            case "look trapdoor" -> client.field_1765 = trapdoorHit();
            case "look air" -> client.field_1765 = new class_239(class_239.class_240.field_1333);
            case "hotbar empty" -> {
                if (client.field_1724 != null) {
                    Arrays.fill(client.field_1724.method_31548().hotbar, new class_1799(null, 0));
                }
            }
            case "command" -> {
                String command = line.substring("command ".length());
                boolean allowed = ClientSendMessageEvents.ALLOW_COMMAND.invoker().allowSendCommandMessage(command);
                show(allowed ? "[serwer] dostal /" + command : "[gra] /" + command + " nie poszlo do serwera");
            }
            case "disconnect" -> {
                if (client.field_1724 != null) {
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.field_1724.field_3944, client);
                    client.field_1724 = null;
                    client.field_1687 = null;
                    client.field_1761 = null;
                    client.method_1507(null);
                    show("[gra] poza swiatem");
                }
            }
            default -> show("[gra] nie znam linii: " + line);
        }
        if (client.field_1755 != null) {
            class_332 context = new class_332();
            client.field_1755.method_25394(context, 0, 0, 0f);
            show("[ekran] " + String.join(" | ", context.texts));
        }
        return List.copyOf(shown);
    }

    /**
     * Start and end fire back to back here; in Minecraft, the client's own tick work runs between
     * them.
     */
    private static void tick(class_310 client, int count) {
        for (int tick = 0; tick < count; tick++) {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    private static void join(class_310 client) {
        client.field_1687 = new class_638();
        client.field_1687.setBlock(TRAPDOOR, new class_2680(class_2246.field_10137, false));
        client.field_1724 = new class_746();
        client.field_1724.method_31548().hotbar[4] = new class_1799(class_1802.field_28042, 64);
        client.field_1761 = new class_636();
        client.field_1765 = trapdoorHit();
        client.method_1507(null);
        // The sender is null here; Fabric API passes a PacketSender.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.field_1724.field_3944, null, client);
        show("[gra] w swiecie: patrzysz na klape, slot 1 pusty, slot 5: pointed dripstone x64");
    }

    private static class_3965 trapdoorHit() {
        return new class_3965(class_243.method_24953(TRAPDOOR).method_1031(0.0, 0.5, 0.0), class_2350.field_11036, TRAPDOOR, false);
    }
}
