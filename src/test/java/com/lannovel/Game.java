/*
 * The static initializer runs on first use of Game, so every test class in the JVM shares one
 * loaded mod and its static state. play returns the shown lines of all typed lines in order, and
 * enterWorld resets that shared state before each test.
 */
package com.lannovel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.Main;

// Loads the mod once per JVM, as the stand-in game does, and plays typed lines.
final class Game {
    static final String LOAD_LOG;

    static {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is swapped only while mods load and is restored in finally, so LOAD_LOG holds
        // just the loading output.
        System.setErr(new PrintStream(log, true));
        try {
            Main.loadMods();
        } catch (Exception exception) {
            // A load failure fails class initialization, so every later use of Game in the JVM
            // throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(exception);
        } finally {
            System.setErr(err);
        }
        LOAD_LOG = log.toString();
    }

    static List<String> play(String... lines) {
        List<String> shown = new ArrayList<>();
        for (String line : lines) {
            shown.addAll(Main.handle(line));
        }
        return shown;
    }

    // A fresh world with the mod off at 1x.
    static void enterWorld() {
        LannoVelClient.setEnabled(false);
        // Ends only once cycleSpeed reaches a text ending in " 1x"; the tests show the cycle 1x,
        // 1.5x, 2x, 3x, 4x, 1x.
        while (!LannoVelClient.getSpeedText().endsWith(" 1x")) {
            LannoVelClient.cycleSpeed();
        }
        // Order matters: leave any world, release use, tick once, then join a fresh world looking
        // at the trapdoor.
        play("disconnect", "use off", "tick 1", "join");
    }
}
