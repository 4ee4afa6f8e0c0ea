/*
 * Embeds a media3 PlayerView in a host view and drives an ExoPlayer from calls arriving on a
 * per-view message channel. A URL from the creation arguments, or later from a setSource call, is
 * posted to the main looper as a DeferredTask. open builds the player from an options map covering
 * user agent, headers, live buffering and DRM, then starts playback. onMethodCall maps channel
 * methods to player controls and replies on the result, and sendEvent pushes events back on the
 * same channel. The player field is the shared state: it is null before open and after release,
 * and every control checks for that.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class VideoPlayerView implements EmbeddedView, CallHandler {

    public final Context context;
    public final ChannelWrapper channel;
    public final Handler handler;
    public final PlayerListener listener;
    public final PlayerView playerView;

    /**
     * Null until open builds a player, and null again after release.
     */
    public ExoPlayer player;

    public VideoPlayerView(Context nullableContext, int id, MessageBus binaryMessenger, Object creationArgs) {


        this.context = nullableContext;
        // The channel name joins a fixed prefix with the view id, so each view gets its own
        // channel.
        this.channel = new ChannelWrapper(binaryMessenger, StringHelpers.concat("jallafen/player_", String.valueOf(id)));
        // Work posted here runs on the main thread, where the view and the player are used.
        this.handler = new Handler(Looper.getMainLooper());



        // Any non-Map creation argument, including null, becomes an empty map, so the lookups
        // below never see null.
        if (!(creationArgs instanceof Map)) creationArgs = null;
        Map creationMap = (Map) creationArgs;
        creationMap = creationMap != null ? creationMap : EmptyMapObject.EMPTY_MAP;



        this.playerView = new PlayerView(nullableContext);
        // Built-in controls are off, so playback is driven only through the channel; FIT
        // letterboxes the video inside the view.
        this.playerView.setUseController(false);
        this.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        this.channel.setHandler(this);




        Object u = creationMap.get("url");
        String url = (u instanceof String) ? (String) u : null;

        // A missing, non-string or blank url posts nothing, and the view stays empty until
        // setSource arrives.
        if (url != null && !StringHelpers.isBlank(url))
            this.handler.post(new DeferredTask(9, this, url, creationMap));

        this.listener = new PlayerListener(this);
    }


    /**
     * Detaches the view first, then removes the listener, stops and releases the player, and
     * clears the field; a second call only detaches the view again, since player is then null.
     */
    public final void release() {
        playerView.setPlayer(null);
        if (null != player) player.removeListener(listener);
        if (null != player) player.stop();
        if (null != player) player.release();
        player = null;
    }

    @Override
    public final View getView() {
        return playerView;
    }

    @Override
    public final void dispose() {
        release();
    }





    /**
     * The event name is put first and params are merged after it, so a params entry named "event"
     * replaces it; null params send only the name.
     */
    public final void sendEvent(
            String event,
            Map params
    ) {
        final Map<String, Object> payload = new HashMap<>();
        payload.put("event", event);
        payload.putAll(params == null ? EmptyMapObject.EMPTY_MAP : params);
        channel.invoke("event", payload, null);
    }


    /** Builds a player for the URL with the given options and starts playback. */
    public final void open(String netUrl, Map m) {

        // Decoder fallback lets playback try another decoder when the first one fails to
        // initialise, and extension renderers are enabled.
        final DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(this.context)
                        .setEnableDecoderFallback(true)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        Object ua = m.get("userAgent");
        String userAgent = (ua instanceof String) ? (String) ua : null;

        // A missing or non-string userAgent falls back to the fixed default; cross-protocol
        // redirects let an http URL redirect to https and the reverse.
        DefaultHttpDataSource.Factory http =
                new DefaultHttpDataSource.Factory()
                        .setUserAgent(userAgent == null ? "MediaClient/1.0" : userAgent)
                        .setAllowCrossProtocolRedirects(true);

        // Connect timeout is 15 s and read timeout is 30 s.
        http.setConnectTimeoutMs(15_000)
                .setReadTimeoutMs(30_000);

        // --- Optional headers ---
        Object m2 = m.get("headers");
        Map<?, ?> headers = (m2 instanceof Map) ? (Map<?, ?>) m2 : null;
        // Entries with a null key or value are dropped and the rest are turned into strings, so a
        // numeric value 5 becomes "5"; these headers go on every request from this factory.
        if(headers != null) {
            HashMap<String, String> req = new HashMap<>();
            for(Map.Entry<?, ?> e : headers.entrySet()) {
                Object key = e.getKey();
                Object value = e.getValue();

                if(key != null && value != null)
                    req.put(key.toString(), value.toString());
            }
            http.setDefaultRequestProperties(req);
        }

        // the low-RAM hint is read but not applied
        boolean isLowRam =
                Boolean.TRUE.equals(m.get("isLowRam"))
                || "lowRam".equals(m.get("tier"));

        // live if flagged; otherwise live unless the URL looks like a plain MP4
        Boolean isLiveFlag = (m.get("isLive") instanceof Boolean) ? (Boolean) m.get("isLive") : null;
        boolean isLive = false;
        if (isLiveFlag != null) {
            isLive = isLiveFlag;
        } else {
            isLive =
                    StringHelpers.contains(netUrl, ".m3u8", false) ||
                    StringHelpers.contains(netUrl, ".mpd", false) ||
                    StringHelpers.contains(netUrl, ":8080", false) ||
                    !StringHelpers.contains(netUrl, ".mp4", false);
        }

        // buffer durations (ms): shorter for live
        final int minBuffer  = isLive ? 5_000 : 12_000;
        final int maxBuffer  = isLive ? 12_000 : 25_000;
        final int bufPlay    = isLive ? 400   : 1_000;
        final int bufRebuf   = isLive ? 1_000 : 2_000;

        // The arguments are min buffer, max buffer, buffer needed to start, and buffer needed to
        // resume after a stall: 5/12/0.4/1 s for live and 12/25/1/2 s otherwise. The allocator
        // hands out 64 KiB blocks and trims on reset, and time thresholds take priority over the
        // byte limit.
        final DefaultLoadControl loadControl =
                new DefaultLoadControl.Builder()
                        .setAllocator(new DefaultAllocator(true, 64 * 1024))
                        .setBufferDurationsMs(minBuffer, maxBuffer, bufPlay, bufRebuf)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build();

        final DefaultTrackSelector trackSelector = new DefaultTrackSelector(this.context);

        final ExoPlayer.Builder playerBuilder =
                new ExoPlayer.Builder(this.context, renderersFactory)
                        .setLoadControl(loadControl)
                        .setTrackSelector(trackSelector);


        // Media sources load through the HTTP factory above, so its user agent, headers and
        // timeouts apply to all loading.
        DefaultMediaSourceFactory ms = new DefaultMediaSourceFactory(http);

        Object d1 = m.get("drm");
        Map<?, ?> drm = (d1 instanceof Map) ? (Map<?, ?>) d1 : null;

        Object k = drm != null ? drm.get("keysJson") : null;
        String keysJson = (k instanceof String) ? (String) k : null;

        Object s = drm != null ? drm.get("scheme") : null;
        String scheme = (s instanceof String) ? (String) s : null;
        String schemeLc = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;

        // The scheme is lowercased with the root locale, so "ClearKey" matches; the ClearKey
        // session manager is installed only when keysJson is also non-blank.
        if (Equality.equal(schemeLc, "clearkey") && keysJson != null && !StringHelpers.isBlank(keysJson)) {
            ClearKeyDrmCallback dc = new ClearKeyDrmCallback(keysJson);

            DefaultDrmSessionManager dm = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build(dc);

            ms.setDrmSessionManagerProvider(new DrmSessionProvider(dm, 1));
        }

        final ExoPlayer player =
                playerBuilder
                        .setMediaSourceFactory(ms)
                        .build();

        this.player = player;

        // The view is bound before prepare so that the first frames render into it.
        playerView.setPlayer(player);

        String mimeType = null;

        // Checked in this order, so a URL holding both ".mpd" and ".m3u8" is treated as DASH; with
        // no match, no MIME type is set and the type is inferred from the URI.
        if(StringHelpers.contains(netUrl, ".mpd", false))
            mimeType = MimeTypes.APPLICATION_MPD;
        else if(StringHelpers.contains(netUrl, ".m3u8", false))
            mimeType = MimeTypes.APPLICATION_M3U8;
        else if(StringHelpers.contains(netUrl, ".ism/", false))
            mimeType = MimeTypes.APPLICATION_SS;

        MediaItem.Builder builder = new MediaItem.Builder().setUri(netUrl);

        if (mimeType != null)
            builder.setMimeType(mimeType);

        Object d = m.get("drm");
        Map<?, ?> drmMap = (d instanceof Map) ? (Map<?, ?>) d : null;

        if (drmMap != null) {
            Object sc = drmMap.get("scheme");
            String sch = (sc instanceof String) ? (String) sc : null;
            String schLc = sch != null ? sch.toLowerCase(Locale.ROOT) : null;

            UUID uuid = null;
            // Only these three names map to a UUID; any other scheme leaves uuid null, and the
            // item gets no DRM configuration.
            if (schLc != null) {
                switch (schLc) {
                    case "widevine":  uuid = C.WIDEVINE_UUID;  break;
                    case "playready": uuid = C.PLAYREADY_UUID; break;
                    case "clearkey":  uuid = C.CLEARKEY_UUID;  break;
                }
            }
            if (uuid != null) {
                MediaItem.DrmConfiguration.Builder dc =
                        new MediaItem.DrmConfiguration.Builder(uuid)
                                .setMultiSession(true);

                Object ru = drmMap.get("licenseUrl");
                String rawLicenseUrl = (ru instanceof String) ? (String) ru : null;
                if (rawLicenseUrl != null) {
                    dc.setLicenseUri(rawLicenseUrl);
                }

                Object h2 = drmMap.get("headers");
                Map<?, ?> hdr = (h2 instanceof Map) ? (Map<?, ?>) h2 : null;

                if (hdr != null) {
                    Map<String, String> out = new HashMap<>();
                    for (Map.Entry<?, ?> e : hdr.entrySet()) {
                        Object key = e.getKey();
                        Object value = e.getValue();
                        if (key != null && value != null)
                            out.put(key.toString(), value.toString());
                    }
                    // Headers are filtered the same way as the HTTP headers, and a map whose
                    // entries are all null sets no license headers.
                    if (!out.isEmpty()) dc.setLicenseRequestHeaders(out);
                }
                builder.setDrmConfiguration(dc.build());
            }
        }

        MediaItem item = builder.build();

        player.setMediaItem(item);

        // The listener is attached before prepare so it receives the state changes that prepare
        // starts; setPlayWhenReady then begins playback once enough is buffered.
        player.addListener(this.listener);

        player.prepare();
        player.setPlayWhenReady(true);
    }


    @Override
    public final void onMethodCall(ChannelCall call, CallResult result) {

        // The field is read once, so every branch works on the same player.
        Player player = this.player;

        switch(call.method) {
            case "setSource": {
                String url = (String) call.argument("url");

                // Success is sent at once, before anything loads; the work runs later from the
                // main-looper post.
                if (url != null && !StringHelpers.isBlank(url))
                    this.handler.post(new DeferredTask(10, this, url, call));

                result.success(null); return;
            }

            case "play":
                // Success is sent whether or not a player exists.
                if (player != null) player.play(); result.success(null); return;

            case "pause":
                if (player != null) player.pause(); result.success(null); return;

            case "release": {
                this.release(); result.success(null); return;
            }

            case "setSpeed": {
                // The speed must arrive as a Double for the cast, and a missing value means 1.0;
                // withSpeed keeps the current pitch.
                Double s = (Double) call.argument("speed");
                float speed = (float)(s != null ? s.doubleValue() : 1d);

                if (player != null)
                    player.setPlaybackParameters(player.getPlaybackParameters().withSpeed(speed));

                result.success(null); return;
            }

            case "seekTo": {
                if (player != null) {
                    // ms must arrive as an Integer and is widened to long; a missing value seeks
                    // to 0.
                    Integer ms = (Integer) call.argument("ms");
                    player.seekTo(ms != null ? ms : 0l);
                }

                result.success(null); return;
            }

            case "position":
                // The long position in ms is narrowed to int, and 0 is sent when there is no
                // player.
                result.success(player != null ? (int) player.getCurrentPosition() : 0); return;

            case "duration":
                // -1 signals that there is no player, or that its length is unknown (C.TIME_UNSET).
                result.success(player != null && player.getDuration() != C.TIME_UNSET ? (int) player.getDuration() : -1);   return;

            case "isPlaying":
                // Returns false when there is no player.
                result.success(player != null && player.isPlaying()); return;
        }

        // Only method names not matched above reach this line, since each case returns.
        result.notImplemented();
    }
}
