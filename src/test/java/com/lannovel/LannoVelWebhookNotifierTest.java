/*
 * Runs a local HTTP server that records each POST body, sets its URL through the chat command,
 * then drives ticks and disconnects to check which status lines are posted and when. Bodies arrive
 * on the HTTP client's thread, so the test polls a blocking queue: a 300 ms poll shows nothing was
 * sent, and a 5 s poll waits for a post. The server is stopped in finally, even if an assert
 * fails.
 */
package com.lannovel;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class LannoVelWebhookNotifierTest {
    @Test
    void postsStatusChangesToTheWebhookFromTheChatCommand() throws Exception {
        BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hook", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 204 with length -1 sends no body; being 2xx, it is not logged by the notifier.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hook";
        String usage = "[czat] Uzycie: /lannovel webhook <http(s)://adres> albo /lannovel webhook off";
        try {
            Game.enterWorld();
            // Setting the URL confirms it in chat and keeps the command from the server.
            assertEquals(List.of("[czat] LannoVel: webhook ustawiony.", "[gra] /lannovel webhook " + url + " nie poszlo do serwera"),
                    Game.play("command lannovel webhook " + url));

            // One tick for the key, one with the panel open, 97 more: the 100th tick sends.
            Game.play("key 296", "click 1", "tick 1", "click 4", "tick 97");
            // No post arrives before the 100th tick since the URL was set.
            assertNull(bodies.poll(300, MILLISECONDS));
            Game.play("tick 1");
            // Both changes since setting arrive in one body, in order, joined by a newline.
            assertEquals("{\"content\":\"LannoVel: Wlaczony\\nLannoVel: Trzymaj PPM na klapie\"}", bodies.poll(5, SECONDS));

            // The disconnect gets the queued line out well before 100 ticks pass.
            Game.play("use on", "tick 1", "disconnect");
            assertEquals("{\"content\":\"LannoVel: Stawiam drip\"}", bodies.poll(5, SECONDS));

            Game.play("join");
            // A bare command and an ftp URL both show usage and keep the earlier URL, as the next
            // post shows.
            assertEquals(List.of(usage, "[gra] /lannovel webhook nie poszlo do serwera"), Game.play("command lannovel webhook"));
            assertEquals(usage, Game.play("command lannovel webhook ftp://127.0.0.1/hook").get(0));
            Game.play("use off", "tick 1", "disconnect");
            assertEquals("{\"content\":\"LannoVel: Trzymaj PPM na klapie\"}", bodies.poll(5, SECONDS));

            Game.play("join");
            assertEquals("[czat] LannoVel: webhook wylaczony.", Game.play("command lannovel webhook off").get(0));
            Game.play("use on", "tick 1", "disconnect");
            // After off, changes are no longer collected or posted.
            assertNull(bodies.poll(300, MILLISECONDS));

            // Commands other than lannovel webhook still reach the server.
            assertEquals(List.of("[serwer] dostal /gamemode creative"), Game.play("command gamemode creative"));
        } finally {
            server.stop(0);
        }
    }
}
