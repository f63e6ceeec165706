/*
 * Drives the mod through typed game lines and checks the exact lines shown: the load log and key
 * registration, the delayed welcome, the panel and its buttons, the dripstone cycle at two speeds,
 * the conditions that hold it back, the shutdown on an error and the action bar. Each test starts
 * from Game.enterWorld, so the mod is off at 1x in a new world with the trapdoor at 0 64 0 in
 * view. The client object is shared, so a test that nulls one of its fields restores it.
 */
package com.lannovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

class LannoVelClientTest {
    /**
     * Block lines as the world prints them: dripstone goes at 0 63 0, right below the trapdoor at
     * 0 64 0, and falling leaves air there.
     */
    private static final String PLACED = "[blok] 0 63 0: pointed_dripstone";
    private static final String OPENED = "[blok] 0 64 0: oak_trapdoor (otwarta)";
    private static final String FELL = "[blok] 0 63 0: air";
    private static final String CLOSED = "[blok] 0 64 0: oak_trapdoor";
    /**
     * The two mode values of the class_2848 packet, printed as record text by the network handler.
     */
    private static final String PRESS = "[pakiet] class_2848[mode=field_12979]";
    private static final String RELEASE = "[pakiet] class_2848[mode=field_12984]";

    private final class_310 client = class_310.method_1551();

    @BeforeEach
    void enterWorld() {
        Game.enterWorld();
    }

    @Test
    void loadsAndRegistersF7() {
        assertTrue(Game.LOAD_LOG.contains("LannoVel loaded."), Game.LOAD_LOG);
        class_304 key = KeyBindingHelper.REGISTERED.get(0);
        assertEquals("key.lannovel.open_gui", key.translationKey);
        assertEquals(296, key.code);
    }

    @Test
    void welcomesFortyTicksAfterJoin() {
        // The welcome comes 40 ticks after join: ticks 1 to 39 show nothing and tick 40 shows the
        // chat line.
        assertEquals(List.of(), Game.play("tick 39"));
        assertEquals(List.of("[czat] LannoVel zaladowany. Panel: F7 albo ustawiony przycisk w Sterowanie > LannoVel."), Game.play("tick 1"));
    }

    @Test
    void panelOpensOnF7WithoutPauseAndItsButtonsWork() {
        Game.play("key 296");
        assertInstanceOf(LannoVelScreen.class, client.field_1755);
        // The panel must override method_25421 to return false, since the screen default is true.
        assertFalse(client.field_1755.method_25421());
        // Each click returns only the redrawn screen line. Button 1 toggles the mod, 2 is mode, 3
        // is speed and 4 closes.
        assertEquals(List.of("[ekran] LannoVel | Wlaczony | [LannoVel: WLACZONY] | [Tryb: double click hold] | [Predkosc: 1x] | [Zamknij]"), Game.play("click 1"));
        assertTrue(Game.play("click 1").get(0).startsWith("[ekran] LannoVel | Wylaczony | [LannoVel: WYLACZONY] | [Tryb: double click hold] |"));
        assertTrue(Game.play("click 2").get(0).contains("| [Tryb: double click hold] |"));
        // Five clicks go 1.5x, 2x, 3x, 4x and back to 1x, so the panel is left at 1x for later
        // tests.
        for (String speed : List.of("1.5x", "2x", "3x", "4x", "1x")) {
            assertTrue(Game.play("click 3").get(0).contains("| Predkosc: " + speed + " | "), speed);
        }
        // With no screen left, handle prints no [ekran] line.
        assertEquals(List.of(), Game.play("click 4"));
        assertNull(client.field_1755);
    }

    @Test
    void cyclePlacesDripstoneUnderTheTrapdoorThenDropsIt() {
        LannoVelClient.setEnabled(true);
        Game.play("use on");
        // At 1x the first tick selects slot 4, presses, places the dripstone and releases, all in
        // one tick, and the use key ends up released.
        assertEquals(List.of("[pakiet] class_2868[slot=4]", PRESS, PLACED, RELEASE), Game.play("tick 1"));
        assertFalse(client.field_1690.field_1904.pressed);
        // Two quiet ticks, then the trapdoor opens and the dripstone below becomes air; it closes
        // three ticks later.
        assertEquals(List.of(), Game.play("tick 2"));
        assertEquals(List.of(OPENED, FELL), Game.play("tick 1"));
        assertEquals(List.of(CLOSED), Game.play("tick 3"));

        // Four cycles from 1x reach 4x. The whole sequence then fits in two ticks plus one to
        // close, and no slot packet is sent because slot 4 is already selected.
        for (int step = 0; step < 4; step++) {
            LannoVelClient.cycleSpeed();
        }
        assertEquals(List.of(PRESS, PLACED, RELEASE, OPENED, FELL), Game.play("tick 2"));
        assertEquals(List.of(CLOSED), Game.play("tick 1"));
    }

    @Test
    void automationWaitsForItsConditionsAndTurnsOffOnAnError() {
        LannoVelClient.setEnabled(true);
        // Enabled but use not held, so nothing is placed and only the status changes.
        assertEquals(List.of(), Game.play("tick 1"));
        assertEquals("Trzymaj PPM na klapie", LannoVelClient.getStatus());
        // Looking at air, and then an empty hotbar, each stop the cycle with a status of its own.
        assertEquals(List.of(), Game.play("use on", "look air", "tick 1"));
        assertEquals("LannoVel tylko na klapie", LannoVelClient.getStatus());
        assertEquals(List.of(), Game.play("look trapdoor", "hotbar empty", "tick 1"));
        assertEquals("Brak pointed dripstone w hotbarze", LannoVelClient.getStatus());

        // Rejoining refills the hotbar, yet five ticks with the panel open place no block.
        Game.play("join", "key 296");
        assertTrue(Game.play("tick 5").stream().noneMatch(line -> line.startsWith("[blok]")));
        Game.play("click 4");

        class_315 options = client.field_1690;
        // With the options null, the next tick fails inside the mod; it posts one chat line and
        // disables itself. The options are restored before any assert, so a failed assert cannot
        // leave them null.
        client.field_1690 = null;
        List<String> shown = Game.play("tick 1");
        client.field_1690 = options;
        assertEquals(List.of("[czat] LannoVel wylaczony po bledzie. Szczegoly sa w latest.log."), shown);
        assertFalse(LannoVelClient.isEnabled());
    }

    @Test
    void actionBarShowsTheStatusEveryTwentyTicksWhileOn() {
        LannoVelClient.setEnabled(true);
        // The status shows on tick 20 after enabling, and disabling stops it.
        assertEquals(List.of(), Game.play("tick 19"));
        assertEquals(List.of("[pasek akcji] LannoVel: Trzymaj PPM na klapie"), Game.play("tick 1"));
        LannoVelClient.setEnabled(false);
        assertTrue(Game.play("tick 20").stream().noneMatch(line -> line.startsWith("[pasek akcji]")));
    }
}
