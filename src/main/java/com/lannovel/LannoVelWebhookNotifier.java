/*
 * Watches the mod's status on every client tick while a webhook URL is set, queues each change as
 * a line, and posts the queued lines together as one JSON message once at least 100 ticks have
 * passed since the last flush. The URL is set or cleared by the chat command "/lannovel webhook
 * <url>|off", which handleWebhookCommand reads from outgoing commands. All state is static and
 * shared by the command, tick and flush paths. Posting is asynchronous, and its result is only
 * logged.
 */
package com.lannovel;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class LannoVelWebhookNotifier {
    /**
     * Ticks keep counting while nothing is pending. A change that comes after a quiet spell of 100
     * or more ticks is therefore posted on the same tick it is queued.
     */
    private static final int SEND_INTERVAL_TICKS = 100;
    private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();
    private static final Gson GSON = new Gson();
    /**
     * The list is cleared before the request is built, so the completion callback never reads it.
     */
    private static final List<String> pendingLines = new ArrayList<>();

    private static String webhookUrl;
    /**
     * Seeded with the current status when a URL is set, so only later changes are queued.
     */
    private static String lastStatus;
    private static int ticksSinceSend;

    public static boolean handleWebhookCommand(class_310 client, String command) {
        // A limit of 3 keeps everything after the second word in parts[2]. A URL with spaces stays
        // one argument and then fails isHttpUrl, because URI rejects spaces.
        String[] parts = command.trim().split("\\s+", 3);
        // Any other command, including a bare "lannovel", returns true and is left alone.
        if (parts.length < 2 || !parts[0].equals("lannovel") || !parts[1].equals("webhook")) {
            return true;
        }

        // A bare "/lannovel webhook" gives "", which is neither "off" nor a URL, so the usage line
        // is shown.
        String argument = parts.length > 2 ? parts[2] : "";
        if (argument.equals("off")) {
            webhookUrl = null;
            // Unsent lines are dropped, and with the URL null, onClientTick stops collecting until
            // a new URL is set.
            pendingLines.clear();
            LannoVelClient.sendClientMessage("LannoVel: webhook wylaczony.");
        } else if (isHttpUrl(argument)) {
            webhookUrl = argument;
            lastStatus = LannoVelClient.getStatus();
            // Resetting the counter makes the first post wait a full 100 ticks after the URL is
            // set.
            ticksSinceSend = 0;
            LannoVelClient.sendClientMessage("LannoVel: webhook ustawiony.");
        } else {
            LannoVelClient.sendClientMessage("Uzycie: /lannovel webhook <http(s)://adres> albo /lannovel webhook off");
        }
        // Every "lannovel webhook" form returns false (off, a URL or bad input), and the test
        // shows such commands do not reach the server.
        return false;
    }

    public static void onClientTick(class_310 client) {
        if (webhookUrl == null) {
            return;
        }

        String status = LannoVelClient.getStatus();
        if (!status.equals(lastStatus)) {
            lastStatus = status;
            // A status that stays the same over many ticks adds one line, not one per tick.
            pendingLines.add("LannoVel: " + status);
        }

        ticksSinceSend++;
        if (ticksSinceSend >= SEND_INTERVAL_TICKS && !pendingLines.isEmpty()) {
            flushPending();
        }
    }

    /**
     * Every call restarts the 100-tick wait, even when there is nothing to send.
     */
    public static void flushPending() {
        ticksSinceSend = 0;
        if (webhookUrl == null || pendingLines.isEmpty()) {
            return;
        }

        // All lines go into one message, joined by newlines. Two changes give
        // {"content":"LannoVel: Wlaczony\nLannoVel: Trzymaj PPM na klapie"}.
        String body = GSON.toJson(Map.of("content", String.join("\n", pendingLines)));
        // Cleared before sending, so lines from a failed post are not retried.
        pendingLines.clear();
        HttpRequest request = HttpRequest.newBuilder(URI.create(webhookUrl))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();
        // sendAsync returns at once, so the tick does not wait on the network. The body is
        // discarded, and only exceptions and non-2xx codes are logged; for example, 404 / 100 = 4
        // is logged and 204 / 100 = 2 is not.
        HTTP_CLIENT.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, exception) -> {
            if (exception != null) {
                LannoVelMod.LOGGER.warn("Nie udalo sie wyslac webhooka LannoVel.", exception);
            } else if (response.statusCode() / 100 != 2) {
                LannoVelMod.LOGGER.warn("Webhook LannoVel odpowiedzial kodem {}.", response.statusCode());
            }
        });
    }

    private static boolean isHttpUrl(String value) {
        try {
            URI uri = new URI(value);
            return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
        } catch (URISyntaxException exception) {
            return false;
        }
    }
}
