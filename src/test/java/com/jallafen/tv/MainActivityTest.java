/*
 * Robolectric tests that drive MainActivity through its "jallafen/device" and "jallafen/image"
 * channels with the Dart recorder, then check the answers, error codes, started intents, window
 * flags and integrity fields. Each test gets a fresh activity that is created, started and resumed
 * in start. Security providers are registered JVM-wide, so stop removes the keystore provider
 * after every test.
 */
package com.jallafen.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.KeyFactory;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.DeviceKeyStoreProvider;
import unnamed.KeepScreenOnTask;
import unnamed.TickCounter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Without this removal, a provider added in deviceKeySignsAndAttests would outlive it, and
        // that test's opening KEYSTORE expectation would depend on test order.
        Security.removeProvider("AndroidKeyStore");
    }

    private Dart device(String method, Object args) {
        return Dart.call(activity.getMessageBus(), "jallafen/device", method, args);
    }

    /**
     * Builds a map from alternating key and value arguments, so args("url", "x") gives {url=x}; an
     * odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void startsAndAnswersDeviceCall() {
        Dart info = device("appInfo", null);
        assertEquals("1.0", ((Map<?, ?>) info.value).get("versionName"));
        // A method the channel doesn't know reaches notImplemented rather than error.
        assertTrue(device("noSuchMethod", null).notImplemented);
    }

    @Test
    public void releaseBuildWithoutOfficialSignatureIsTerminated() {
        ApplicationInfo appInfo = activity.getApplicationInfo();
        // Clearing FLAG_DEBUGGABLE on the shared application info makes the next activity look
        // like a release build, which then has to pass the signature check.
        appInfo.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        // The activity is only built, not created, so onCreate can be called directly and whatever
        // the framework throws afterwards can be caught.
        MainActivity release = Robolectric.buildActivity(MainActivity.class).get();
        try {
            release.onCreate(null);
        } catch (RuntimeException ignored) {
            // Activity's own bookkeeping may object; the check ran before it.
        }
        assertTrue(release.integrityFailed);
        // A null scheduler shows that setup stopped once the check had set integrityFailed.
        assertNull(release.scheduler);
    }

    @Test
    public void deepWatchTerminatesOnlyWhenAHookPortAnswers() throws Exception {
        // Both runs share one counter, so a count of 2 proves each run ticked exactly once.
        TickCounter ticks = new TickCounter();
        new KeepScreenOnTask(ticks, 25, activity).run();
        // With nothing listening on port 27042, the first run leaves the activity intact.
        assertFalse(activity.integrityFailed);
        // Binding the port on loopback makes the second run's probe connect, which marks the
        // failure and finishes the activity.
        try (ServerSocket frida = new ServerSocket(27042, 1, InetAddress.getLoopbackAddress())) {
            new KeepScreenOnTask(ticks, 25, activity).run();
        }
        assertEquals(2, ticks.count);
        assertTrue(activity.integrityFailed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introPlaysAndStopsWhenComplete() {
        // Every data source reports a duration of 300 ms, so idling the main looper for one second
        // lets playback run to completion.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Dart intro = device("playIntro", null);
        assertTrue(intro.answered);
        assertNull(intro.errorCode);
        assertTrue(activity.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // On completion the activity clears its player field.
        assertNull(activity.mediaPlayer);
        // A second intro is started and then stopped by hand, and stopIntro also leaves the field
        // null.
        device("playIntro", null);
        assertNull(device("stopIntro", null).errorCode);
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void openUrlStartsViewerAndRefusesEmptyUrl() {
        assertNull(device("openUrl", args("url", "https://example.org/a")).errorCode);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.org/a", intent.getDataString());
        // An empty url is refused with the OPENURL code.
        assertEquals("OPENURL", device("openUrl", args("url", "")).errorCode);
    }

    @Test
    public void installApkHandsContentUriToInstaller() throws Exception {
        // The file has to exist inside the cache dir, because the FileProvider maps that dir to
        // the cache/ segment of the content URI.
        File apk = new File(activity.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        assertNull(device("installApk", args("path", apk.getPath())).errorCode);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.jallafen.tv.fileprovider/cache/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer gets a content URI with the package-archive MIME type and read permission
        // granted, instead of the app's private file path.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("INSTALL", device("installApk", args("path", "/missing.apk")).errorCode);
    }

    @Test
    public void hardwareProfileAndDeviceIds() {
        Map<?, ?> profile = (Map<?, ?>) device("hardwareProfile", null).value;
        int total = (Integer) profile.get("totalRamMb");
        // The tier is derived from total RAM: up to 1400 MB is lowRam, up to 4200 MB is standard
        // and above that is highPerformance, so 1400 gives lowRam and 2048 gives standard.
        String expected = total <= 1400 ? "lowRam" : total <= 4200 ? "standard" : "highPerformance";
        assertEquals(expected, profile.get("tier"));
        assertTrue(device("ssaid", null).answered);
        assertTrue(((Map<?, ?>) device("appInfo", null).value).get("abis") instanceof List);
    }

    @Test
    public void deviceKeySignsAndAttests() throws Exception {
        // Before any keystore provider is registered, the key call fails with KEYSTORE.
        assertEquals("KEYSTORE", device("devicePublicKey", null).errorCode);
        Security.addProvider(new DeviceKeyStoreProvider());
        // Attestation answers null before devicePublicKey is first called and a two-element list
        // afterwards, and repeated key calls return the same key.
        assertNull(device("deviceAttestation", null).value);
        String publicKey = (String) device("devicePublicKey", null).value;
        assertEquals(publicKey, device("devicePublicKey", null).value);
        String signature = (String) device("deviceSign", args("data", "hola ñ")).value;
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        // The signature is checked with plain JDK classes: the Base64 key is an X.509-encoded EC
        // key, and the signed bytes are the UTF-8 encoding of the data, so the non-ASCII ñ also
        // checks which charset was used.
        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
        verifier.update("hola ñ".getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.getDecoder().decode(signature)));
        assertEquals(2, ((List<?>) device("deviceAttestation", null).value).size());
    }

    @Test
    public void keepScreenOnSetsAndClearsWindowFlag() {
        device("setKeepScreenOn", args("on", true));
        // The main looper is idled so the flag change runs before the window attributes are read.
        shadowOf(Looper.getMainLooper()).idle();
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        device("setKeepScreenOn", args("on", false));
        shadowOf(Looper.getMainLooper()).idle();
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shrinking answers asynchronously, so this polls up to 200 times, sleeping 10 ms and then
     * draining the main looper each time. That gives the reply about two seconds of real time, and
     * the recorder is returned whether or not it was answered.
     */
    private Dart shrink(Map<String, Object> args) throws Exception {
        Dart answer = Dart.call(activity.getMessageBus(), "jallafen/image", "shrink", args);
        for (int i = 0; i < 200 && !answer.answered; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shrinkScalesImageToMaxWidth() throws Exception {
        // A 400x200 PNG shrunk to a maximum width of 100 keeps its 2:1 ratio and comes out as
        // 100x50.
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        wide.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] jpeg = (byte[]) shrink(args("bytes", png.toByteArray(), "maxWidth", 100, "quality", 70)).value;
        Bitmap out = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(100, out.getWidth());
        assertEquals(50, out.getHeight());
        // The bytes FF D8 are the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // Bytes that don't decode as an image give SHRINK.
        assertEquals("SHRINK", shrink(args("bytes", new byte[]{1, 2, 3}, "maxWidth", 100)).errorCode);
        // Without maxWidth the call is still answered, with a null value, rather than left
        // pending.
        Dart missingWidth = shrink(args("bytes", png.toByteArray()));
        assertTrue(missingWidth.answered);
        assertNull(missingWidth.value);
    }
}
