/*
 * Runs a client-side loop that, while the use mouse button is held on a trapdoor, alternates
 * between placing pointed dripstone under it and clicking the trapdoor, and reports progress
 * through chat and a repeated status line. Initialization registers a key that opens
 * LannoVelScreen. A start-of-tick hook runs the automation. An end-of-tick hook handles the key,
 * the notifier, the welcome message and the status display. All state is static and shared between
 * these hooks and the public toggles the screen calls: waitTicks spaces the actions over ticks,
 * and speedIndex picks one entry from each timing table. Reflection fallbacks let key creation,
 * slot selection and sneaking work across differing game APIs.
 */
package com.lannovel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2533;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2680;
import net.minecraft.class_2848;
import net.minecraft.class_2868;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class LannoVelClient implements ClientModInitializer {
    /**
     * The number of labels sets the number of speeds, and speedIndex indexes every wait table
     * below, so all five arrays must keep the same length. The last index also turns on instant
     * release.
     */
    private static final String[] SPEED_LABELS = {"1x", "1.5x", "2x", "3x", "4x"};
    /**
     * Ticks skipped after the trapdoor is clicked shut. At 1x one tick is skipped; at 0 the next
     * start-of-tick call acts again.
     */
    private static final int[] CLOSE_WAIT_TICKS = {1, 0, 0, 0, 0};
    private static final int[] PLACE_WAIT_TICKS = {2, 1, 0, 0, 0};
    private static final int[] DROP_WAIT_TICKS = {2, 1, 1, 0, 0};
    /**
     * Open-trapdoor checks allowed before it is forced shut. At 1x the first two checks each skip
     * one tick, and the third check clicks the trapdoor.
     */
    private static final int[] OPEN_STUCK_TICKS = {3, 2, 2, 1, 1};

    private static class_304 openScreenKey;
    private static boolean enabled;
    /**
     * Remaining start-of-tick calls to skip before the next action. It drops to 0 whenever the
     * cycle resets or the target changes.
     */
    private static int waitTicks;
    private static int openStuckTicks;
    private static int speedIndex;
    /**
     * Trapdoor being worked on. Moving to a different position restarts the cycle; the same
     * position only refreshes the stored hit.
     */
    private static class_2338 activeTrapdoorPos;
    private static class_3965 activeTrapdoorHit;
    /**
     * True only while this code started the sneak itself, so stopForcedSneak never ends a sneak
     * the player started.
     */
    private static boolean forcedSneak;
    /**
     * setStatus ignores repeated values, so only a real change restarts the display window.
     */
    private static String status = "Gotowy";
    /**
     * Set to 40 on join and counted down at tick end; the message goes out when it reaches zero.
     */
    private static int welcomeMessageTicks;
    private static int actionBarTicks;
    /**
     * Ticks left to keep repeating the status after a change. actionBarTicks counts toward each
     * 20-tick repeat.
     */
    private static int actionBarVisibleTicks;

    @Override
    public void onInitializeClient() {
        openScreenKey = KeyBindingHelper.registerKeyBinding(createOpenScreenKey());
        // The automation runs at the start of every client tick, separately from the key, message
        // and status work at the end.
        ClientTickEvents.START_CLIENT_TICK.register(LannoVelClient::runAutomationSafely);
        ClientTickEvents.END_CLIENT_TICK.register(LannoVelClient::onClientTick);
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> welcomeMessageTicks = 40);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> LannoVelWebhookNotifier.flushPending());
        // Every command the player sends passes through the notifier, and the returned boolean
        // decides whether the command goes ahead.
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> LannoVelWebhookNotifier.handleWebhookCommand(class_310.method_1551(), command));
    }

    private static void onClientTick(class_310 client) {
        // Loops until no queued press remains, and each press opens a fresh screen.
        while (openScreenKey.method_1436()) {
            client.method_1507(new LannoVelScreen());
        }
        LannoVelWebhookNotifier.onClientTick(client);
        showWelcomeMessageIfReady(client);
        showActionBarStatus(client);
    }

    private static void showWelcomeMessageIfReady(class_310 client) {
        if (welcomeMessageTicks <= 0) {
            return;
        }
        welcomeMessageTicks--;
        // The message is sent only on the tick the counter hits zero. If no player exists then, it
        // is skipped for good, because the counter stays at 0.
        if (welcomeMessageTicks > 0 || client.field_1724 == null) {
            return;
        }
        sendClientMessage("LannoVel zaladowany. Panel: F7 albo ustawiony przycisk w Sterowanie > LannoVel.");
    }

    private static void showActionBarStatus(class_310 client) {
        // Zeroing the period counter means the next window starts a full 20 ticks before its first
        // display. After a change (100 visible ticks), the status shows on ticks 20, 40, 60, 80
        // and 100, five times in all.
        if (!enabled || client.field_1724 == null || actionBarVisibleTicks <= 0) {
            actionBarTicks = 0;
            return;
        }
        actionBarVisibleTicks--;
        actionBarTicks++;
        if (actionBarTicks >= 20) {
            actionBarTicks = 0;
            client.field_1724.method_7353(class_2561.method_43470("LannoVel: " + status), true);
        }
    }

    private static void setStatus(String value) {
        if (value.equals(status)) {
            return;
        }
        status = value;
        actionBarVisibleTicks = 100;
    }

    static void sendClientMessage(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            // The second argument is false here and true in showActionBarStatus, which is what
            // separates the two kinds of output.
            client.field_1724.method_7353(class_2561.method_43470(message), false);
        }
    }

    private static void runAutomationSafely(class_310 client) {
        // Any RuntimeException disables the automation and attempts a reset, whose own failure is
        // only logged. The player is then told, so the same failure does not repeat every tick.
        try {
            runAutomation(client);
        } catch (RuntimeException exception) {
            enabled = false;
            try {
                resetAutomation(client);
            } catch (RuntimeException resetException) {
                LannoVelMod.LOGGER.warn("Nie udalo sie zresetowac LannoVel po bledzie.", resetException);
            }
            setStatus("Wylaczony po bledzie");
            LannoVelMod.LOGGER.warn("LannoVel wylaczony po bledzie automatyzacji.", exception);
            sendClientMessage("LannoVel wylaczony po bledzie. Szczegoly sa w latest.log.");
        }
    }

    /**
     * Checks run in order: enabled, world ready, no open screen, use button held, trapdoor
     * targeted, wait expired. After that it picks one action. At 1x a full cycle is: place (wait
     * 2), open to drop (wait 2), close once the dripstone is gone (wait 1), then place again.
     */
    private static void runAutomation(class_310 client) {
        if (!enabled) {
            resetAutomation(client);
            return;
        }

        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null) {
            resetAutomation(client);
            return;
        }

        // An open screen only releases the forced sneak and keeps the target and timers, so the
        // cycle resumes where it stopped.
        if (client.field_1755 != null) {
            stopForcedSneak(player);
            return;
        }

        // Releasing the button resets the timers but keeps activeTrapdoorPos.
        if (!isUseMouseHeld(client)) {
            stopForcedSneak(player);
            resetCycle();
            setStatus("Trzymaj PPM na klapie");
            return;
        }

        class_3965 trapdoorHit = getTargetedTrapdoor(client);
        if (trapdoorHit == null) {
            resetAutomation(client);
            setStatus("LannoVel tylko na klapie");
            return;
        }

        class_2338 trapdoorPos = trapdoorHit.method_17777();
        // Vanilla use key is suppressed while the automation drives the clicks.
        client.field_1690.field_1904.method_23481(false);

        // When no target is stored, equals(null) is false, so the first trapdoor always starts a
        // new cycle.
        if (!trapdoorPos.equals(activeTrapdoorPos)) {
            activeTrapdoorPos = trapdoorPos;
            activeTrapdoorHit = trapdoorHit;
            resetCycle();
        } else {
            activeTrapdoorHit = trapdoorHit;
        }

        // This comes after the use key is suppressed, so the key stays released during waits too.
        if (waitTicks > 0) {
            waitTicks--;
            return;
        }

        boolean dripstoneBelow = hasDripstoneBelow(client, trapdoorPos);
        boolean trapdoorOpen = isTrapdoorOpen(client.field_1687.method_8320(trapdoorPos));

        if (dripstoneBelow) {
            handleExistingDripstone(client, trapdoorHit, trapdoorOpen);
            return;
        }

        // Reaching this point means no dripstone is below, so any count of stuck checks is stale.
        openStuckTicks = 0;
        if (trapdoorOpen) {
            clickTrapdoor(client, trapdoorHit);
            waitTicks = closeWaitTicks();
            setStatus("Zamykam klape");
            return;
        }

        // Fails when no pointed dripstone is in the main hand or in hotbar slots 0–8. No wait is
        // set, so it retries on the next tick.
        if (!selectPointedDripstone(client, player)) {
            stopForcedSneak(player);
            setStatus("Brak pointed dripstone w hotbarze");
            return;
        }

        placeDripstone(client, player, trapdoorPos);
        // Only at the fastest speed, and only if the placed block already shows in the client
        // world, the trapdoor is clicked in the same tick instead of waiting.
        if (shouldInstantRelease() && hasDripstoneBelow(client, trapdoorPos)) {
            clickTrapdoor(client, trapdoorHit);
            waitTicks = dropWaitTicks();
            setStatus("Stawiam drip i od razu klapa");
            return;
        }

        waitTicks = placeWaitTicks();
        setStatus("Stawiam drip");
    }
    /**
     * Called while dripstone is below. A closed trapdoor is clicked to drop it. An open one is
     * rechecked every other tick and forced shut after openStuckTicks() checks, then the counter
     * restarts.
     */
    private static void handleExistingDripstone(class_310 client, class_3965 trapdoorHit, boolean trapdoorOpen) {
        if (!trapdoorOpen) {
            openStuckTicks = 0;
            clickTrapdoor(client, trapdoorHit);
            waitTicks = dropWaitTicks();
            setStatus("Spuszczam drip");
            return;
        }

        openStuckTicks++;
        if (openStuckTicks >= openStuckTicks()) {
            openStuckTicks = 0;
            clickTrapdoor(client, trapdoorHit);
            waitTicks = closeWaitTicks();
            setStatus("Reset klapy");
            return;
        }

        waitTicks = 1;
        setStatus("Czekam na spadek");
    }

    private static boolean isUseMouseHeld(class_310 client) {
        return client.field_1729 != null && client.field_1729.method_1609();
    }

    private static class_3965 getTargetedTrapdoor(class_310 client) {
        // Only a hit result of class_3965 whose type is field_1332 and whose block is a class_2533
        // counts; everything else returns null.
        if (client.field_1765 instanceof class_3965 blockHit && blockHit.method_17783() == class_239.class_240.field_1332) {
            class_2680 state = client.field_1687.method_8320(blockHit.method_17777());
            return state.method_26204() instanceof class_2533 ? blockHit : null;
        }
        return null;
    }

    private static boolean selectPointedDripstone(class_310 client, class_746 player) {
        class_1799 mainHand = player.method_6047();
        // Already holding it means no slot change and no packet.
        if (mainHand.method_31574(class_1802.field_28042)) {
            return true;
        }

        // The first matching hotbar slot is selected locally and also sent in a packet, so both
        // sides agree on the held slot.
        for (int slot = 0; slot < 9; slot++) {
            if (player.method_31548().method_5438(slot).method_31574(class_1802.field_28042)) {
                setSelectedSlot(player, slot);
                player.field_3944.method_52787(new class_2868(slot));
                return true;
            }
        }

        return false;
    }

    private static void clickTrapdoor(class_310 client, class_3965 trapdoorHit) {
        useOn(client, trapdoorHit);
    }

    private static void placeDripstone(class_310 client, class_746 player, class_2338 trapdoorPos) {
        // Sneaking is held only around this single use, so the click places the held item instead
        // of operating the trapdoor. It is released right after.
        startForcedSneak(player);
        useOn(client, createBottomHit(trapdoorPos));
        stopForcedSneak(player);
    }

    private static void useOn(class_310 client, class_3965 hitResult) {
        if (client.field_1724 == null || client.field_1761 == null) {
            return;
        }
        client.field_1761.method_2896(client.field_1724, class_1268.field_5808, hitResult);
        client.field_1724.method_6104(class_1268.field_5808);
    }

    private static class_3965 createBottomHit(class_2338 pos) {
        // The hit point is moved half a block down from what method_24953 returns for pos, and the
        // hit names pos itself as the clicked block.
        class_243 hitPos = class_243.method_24953(pos).method_1031(0.0, -0.5, 0.0);
        return new class_3965(hitPos, class_2350.field_11033, pos, false);
    }

    private static boolean hasDripstoneBelow(class_310 client, class_2338 trapdoorPos) {
        return client.field_1687 != null && client.field_1687.method_8320(trapdoorPos.method_10074()).method_27852(class_2246.field_28048);
    }

    private static boolean isTrapdoorOpen(class_2680 state) {
        // A state without the property counts as closed.
        return state.method_28498(class_2533.field_11631) && state.method_11654(class_2533.field_11631);
    }

    private static int closeWaitTicks() {
        return CLOSE_WAIT_TICKS[speedIndex];
    }

    private static int placeWaitTicks() {
        return PLACE_WAIT_TICKS[speedIndex];
    }

    private static int dropWaitTicks() {
        return DROP_WAIT_TICKS[speedIndex];
    }

    private static int openStuckTicks() {
        return OPEN_STUCK_TICKS[speedIndex];
    }

    /**
     * True only for the last label (4x).
     */
    private static boolean shouldInstantRelease() {
        return speedIndex == SPEED_LABELS.length - 1;
    }

    private static void startForcedSneak(class_746 player) {
        // If the player already sneaks, nothing is sent and forcedSneak stays false.
        if (player.method_5715()) {
            return;
        }
        sendSneakPacket(player, true);
        player.method_5660(true);
        forcedSneak = true;
    }

    private static void stopForcedSneak(class_746 player) {
        if (!forcedSneak) {
            return;
        }
        sendSneakPacket(player, false);
        player.method_5660(false);
        forcedSneak = false;
    }

    // Tries the string-category constructor first, then the newer category-object one.
    private static class_304 createOpenScreenKey() {
        try {
            Constructor<class_304> constructor = class_304.class.getConstructor(
                    String.class,
                    class_3675.class_307.class,
                    int.class,
                    String.class
            );
            return constructor.newInstance(
                    "key.lannovel.open_gui",
                    class_3675.class_307.field_1668,
                    296,
                    "category.lannovel"
            );
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            // The second shape takes a category object, here the MISC constant read reflectively.
            // If neither shape exists, initialization fails with the exception below.
            Class<?> categoryClass = Class.forName("net.minecraft.client.KeyMapping$Category");
            Object category = categoryClass.getField("MISC").get(null);
            Constructor<class_304> constructor = class_304.class.getConstructor(
                    String.class,
                    class_3675.class_307.class,
                    int.class,
                    categoryClass
            );
            return constructor.newInstance(
                    "key.lannovel.open_gui",
                    class_3675.class_307.field_1668,
                    296,
                    category
            );
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Nie udalo sie utworzyc keybinda LannoVel.", exception);
        }
    }

    /**
     * Returns 0 whenever the client, the window or a numeric handle can't be found. It tries
     * getWindow(), then a window field, and on the window object it tries getHandle(), getWindow()
     * and a handle field, in that order.
     */
    private static long getWindowHandle(class_310 client) {
        if (client == null) {
            return 0L;
        }

        Object window = null;
        try {
            window = client.getClass().getMethod("getWindow").invoke(client);
        } catch (ReflectiveOperationException ignored) {
            try {
                window = client.getClass().getField("window").get(client);
            } catch (ReflectiveOperationException ignoredAgain) {
                return 0L;
            }
        }

        if (window == null) {
            return 0L;
        }

        Long handle = tryInvokeLong(window, "getHandle");
        if (handle != null) {
            return handle;
        }

        handle = tryInvokeLong(window, "getWindow");
        if (handle != null) {
            return handle;
        }

        handle = tryReadLongField(window, "handle");
        return handle == null ? 0L : handle;
    }

    private static Long tryInvokeLong(Object target, String methodName) {
        try {
            Object result = target.getClass().getMethod(methodName).invoke(target);
            // A result that isn't a Number counts as missing.
            return result instanceof Number number ? number.longValue() : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static Long tryReadLongField(Object target, String fieldName) {
        try {
            Object result = target.getClass().getField(fieldName).get(target);
            return result instanceof Number number ? number.longValue() : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    /**
     * Prefers a setSelectedSlot method and otherwise writes field_7545 directly. If both fail it
     * throws, which runAutomationSafely turns into disabling the automation.
     */
    private static void setSelectedSlot(class_746 player, int slot) {
        Object inventory = player.method_31548();
        try {
            inventory.getClass().getMethod("setSelectedSlot", int.class).invoke(inventory, slot);
            return;
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Field selected = inventory.getClass().getField("field_7545");
            selected.setInt(inventory, slot);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Nie udalo sie ustawic hotbara LannoVel.", exception);
        }
    }

    private static void sendSneakPacket(class_746 player, boolean sneaking) {
        // The legacy packet is tried first. NoSuchFieldError from a missing mode constant at
        // runtime switches to the input packet.
        if (sendLegacySneakPacket(player, sneaking)) {
            return;
        }
        sendInputSneakPacket(player, sneaking);
    }

    private static boolean sendLegacySneakPacket(class_746 player, boolean sneaking) {
        try {
            class_2848.class_2849 mode = sneaking ? class_2848.class_2849.field_12979 : class_2848.class_2849.field_12984;
            player.field_3944.method_52787(new class_2848(player, mode));
            return true;
        } catch (NoSuchFieldError ignored) {
            return false;
        }
    }

    // Fallback for versions where sneaking is sent as part of the player input packet.
    private static void sendInputSneakPacket(class_746 player, boolean sneaking) {
        try {
            Class<?> inputClass = Class.forName("net.minecraft.class_10185");
            Constructor<?> inputConstructor = inputClass.getConstructor(
                    boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class
            );

            // Only the sixth flag carries the sneak value; all the others are sent as false.
            Object input = inputConstructor.newInstance(false, false, false, false, false, sneaking, false);
            Class<?> packetClass = Class.forName("net.minecraft.class_2851");
            Object packet = packetClass.getConstructor(inputClass).newInstance(input);
            player.field_3944.method_52787((class_2596<?>) packet);
        } catch (ReflectiveOperationException exception) {
            // A failure is only logged. The caller still changes the local sneak state and
            // forcedSneak.
            LannoVelMod.LOGGER.warn("Nie udalo sie wyslac pakietu sneak LannoVel.", exception);
        }
    }

    /**
     * Unlike resetCycle, this also forgets the target, so the next trapdoor starts a new cycle.
     */
    private static void resetAutomation(class_310 client) {
        if (client.field_1724 != null) {
            stopForcedSneak(client.field_1724);
        }
        resetCycle();
        activeTrapdoorPos = null;
        activeTrapdoorHit = null;
    }

    private static void resetCycle() {
        waitTicks = 0;
        openStuckTicks = 0;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        if (!enabled) {
            // Disabling resets at once rather than waiting for the next tick's check.
            resetAutomation(class_310.method_1551());
            setStatus("Wylaczony");
        } else {
            setStatus("Wlaczony");
        }
    }

    public static void toggleEnabled() {
        setEnabled(!enabled);
    }

    public static String getModeText() {
        return "Tryb: double click hold";
    }

    public static String getSpeedText() {
        return "Predkosc: " + SPEED_LABELS[speedIndex];
    }

    public static void cycleSpeed() {
        // Wraps from the last speed back to index 0.
        speedIndex = (speedIndex + 1) % SPEED_LABELS.length;
        setStatus(getSpeedText());
    }

    public static String getStatus() {
        return status;
    }
}
