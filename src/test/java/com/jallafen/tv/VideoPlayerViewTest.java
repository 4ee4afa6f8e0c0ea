/*
 * Robolectric tests of the video player platform view. The view is created through the message bus
 * under the "jallafen/player" type with an id, and it then answers on the channel
 * "jallafen/player_" followed by that id. The tests send Dart calls on that channel, listen for
 * the events the view posts back, and read the state of its media3 player. URLs point either at a
 * closed local port, so loading fails, or at a local HTTP server serving an HLS playlist.
 */
package com.jallafen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.media3.ui.PlayerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelWrapper;
import unnamed.MessageBus;
import unnamed.VideoPlayerView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
    /**
     * The socket binds a free port and is closed on return, so the URL normally points at a port
     * with nothing listening.
     */
    private static String unreachableUrl(String name) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/" + name;
        }
    }

    @Test
    public void playerViewAnswersEachMethodAndReportsErrors() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageBus bus = activity.getMessageBus();
        // The list is synchronized, and the stream below holds its lock, because iterating a
        // synchronized list has to be guarded by the caller.
        List<Map<?, ?>> events = Collections.synchronizedList(new ArrayList<>());
        new ChannelWrapper(bus.peer, "jallafen/player_7").setHandler((call, result) -> events.add((Map<?, ?>) call.arguments));
        String first = unreachableUrl("first.mp4");
        VideoPlayerView view = (VideoPlayerView) bus.createView("jallafen/player", activity,
                7, Collections.singletonMap("url", first));
        // Idling lets the source given at creation reach the player before the current media item
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, view.player.getCurrentMediaItem().localConfiguration.uri.toString());

        String second = unreachableUrl("second.mp4");
        Dart.call(bus, "jallafen/player_7", "setSource", Collections.singletonMap("url", second));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, view.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // A blank url is ignored, so the current item stays the second one.
        Dart.call(bus, "jallafen/player_7", "setSource", Collections.singletonMap("url", "  "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(second, view.player.getCurrentMediaItem().localConfiguration.uri.toString());

        Dart.call(bus, "jallafen/player_7", "setSpeed", Collections.singletonMap("speed", 1.5));
        // The speed crosses the channel as a double and ends up as the player's float speed.
        assertEquals(1.5f, view.player.getPlaybackParameters().speed, 0.001f);
        Dart.call(bus, "jallafen/player_7", "seekTo", Collections.singletonMap("ms", 4000));
        // position reports the seek target in milliseconds as an Integer.
        assertEquals(4000, Dart.call(bus, "jallafen/player_7", "position", null).value);
        Dart.call(bus, "jallafen/player_7", "pause", null);
        assertFalse((Boolean) Dart.call(bus, "jallafen/player_7", "isPlaying", null).value);
        // An unknown method name answers notImplemented.
        assertTrue(Dart.call(bus, "jallafen/player_7", "stretch", null).notImplemented);

        // The loop waits up to 120 rounds of 500 ms virtual looper time plus a 20 ms real sleep
        // for an event map whose "event" is "error". The real sleep gives the failing load time to
        // run outside the looper.
        boolean error = false;
        for (int i = 0; i < 120 && !error; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            synchronized (events) {
                error = events.stream().anyMatch(e -> "error".equals(e.get("event")));
            }
        }
        assertTrue(error);
        // After a failed load, duration answers -1.
        assertEquals(-1, Dart.call(bus, "jallafen/player_7", "duration", null).value);

        Dart.call(bus, "jallafen/player_7", "release", null);
        // After release, position and duration still answer, with 0 and -1.
        assertEquals(0, Dart.call(bus, "jallafen/player_7", "position", null).value);
        assertEquals(-1, Dart.call(bus, "jallafen/player_7", "duration", null).value);
    }

    @Test
    public void hlsPlaylistGivesDurationAndViewShowsPlayer() throws Exception {
        // A two-segment VOD playlist with EXTINF values of 10.0 and 8.0 seconds totals 18 s, so
        // duration is expected to be 18000 ms.
        byte[] playlist = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:10.0,\nseg0.ts\n#EXTINF:8.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
        // The count of requests proves the player actually fetched the playlist from this server.
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/live/index.m3u8", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, playlist.length);
            exchange.getResponseBody().write(playlist);
            exchange.close();
        });
        server.start();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            MessageBus bus = activity.getMessageBus();
            VideoPlayerView view = (VideoPlayerView) bus.createView("jallafen/player", activity, 3,
                    Collections.singletonMap("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/live/index.m3u8"));
            Object duration = -1;
            // The loop polls up to 100 times, advancing 100 ms of looper time and sleeping 20 ms,
            // until duration reports 18000.
            for (int i = 0; i < 100 && !Integer.valueOf(18_000).equals(duration); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                duration = Dart.call(bus, "jallafen/player_3", "duration", null).value;
            }
            assertEquals(18_000, duration);
            assertTrue(requests.get() > 0);
            // The view's PlayerView shows the view's own player until dispose detaches it, after
            // which duration answers -1.
            assertSame(view.player, ((PlayerView) view.getView()).getPlayer());
            view.dispose();
            assertNull(((PlayerView) view.getView()).getPlayer());
            assertEquals(-1, Dart.call(bus, "jallafen/player_3", "duration", null).value);
        } finally {
            // stop(0) shuts the server down without waiting for exchanges still in progress.
            server.stop(0);
        }
    }
}
