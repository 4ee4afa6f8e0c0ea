/*
 * Main activity that guards its own process with integrity checks, exposes a device key from the
 * Android Keystore, plays an intro sound and wires message channels. In non-debuggable builds,
 * onCreate checks the signature and hook artifacts, ends the process through terminateApp on
 * failure, and starts a single-thread scheduler that runs KeepScreenOnTask. onResume repeats two
 * checks and queues ActivityTask on that scheduler, or on a daemon thread when the scheduler is
 * null. getDevicePublicKey creates the EC key on first use and has to run before signData, which
 * signs with the same alias. playIntro and stopIntro share the mediaPlayer field, and onPause
 * releases it.
 */
package com.jallafen.tv;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.HookDetector;
import unnamed.Equality;
import unnamed.KeepScreenOnTask;
import unnamed.TextEncoding;
import unnamed.ActivityTask;
import unnamed.BaseActivity;
import unnamed.CollectionUtils;
import unnamed.StringHelpers;
import unnamed.CloseableUtils;
import unnamed.AppThreadFactory;
import unnamed.IntroCompletionListener;
import unnamed.TaskRunner;
import unnamed.Errors;
import unnamed.TickCounter;
import unnamed.BridgeMethodHandler;
import unnamed.ChannelWrapper;
import unnamed.MessageBus;
import unnamed.VideoPlayerView;

public final class MainActivity extends BaseActivity {
    /**
     * Volatile because terminateApp sets it on whichever thread detects a problem, while
     * runDeepWatch and later terminateApp calls may read it on other threads.
     */
    public volatile boolean integrityFailed;
    /**
     * Both key creation and signing look the key up by this alias, so changing it leaves keys made
     * under the old alias unused and creates a new one.
     */
    public final String keyAlias = "jallafen_tv_device";
    public MediaPlayer mediaPlayer;
    public ScheduledExecutorService scheduler;

    /**
     * Three worker threads, shut down in onDestroy; since the field is final, the pool cannot be
     * replaced after that.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3, new AppThreadFactory(0));

    public static final int FLAG_NONE = 0;

    /**
     * A signing and verifying key. A null challenge builds the same P-256 SHA-256 spec without
     * attestation.
     */
    public static final KeyGenParameterSpec buildKeySpec(MainActivity activity, byte[] challenge) {
        KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(activity.keyAlias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setDigests("SHA-256")
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"));
        if (challenge != null) {
            builder.setAttestationChallenge(challenge);
        }
        return builder.build();
    }

    public final String getDevicePublicKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // The key pair is generated only once per alias, and later calls reuse it, so the returned
        // public key stays stable across launches.
        if (!keyStore.containsAlias(keyAlias)) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
            // A fresh 32-byte random value serves as the attestation challenge; it is not kept, so
            // nothing later can check it against the certificate.
            byte[] challenge = new byte[32];
            new SecureRandom().nextBytes(challenge);
            try {
                gen.initialize(buildKeySpec(this, challenge));
                gen.generateKeyPair();
            } catch (Exception e) {
                // retry without attestation challenge
                try {
                    // A failed attempt may have left a partial entry under the alias, so it is
                    // removed before generating again; any error during removal is ignored.
                    KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                    ks.load(null);
                    ks.deleteEntry(keyAlias);
                } catch (Exception ignored) {}
                // The retry runs outside any catch, so a failure here propagates out of the method
                // to the caller.
                gen.initialize(buildKeySpec(this, null));
                gen.generateKeyPair();
            }
        }
        // The key store loaded before generation is queried again for the certificate that holds
        // the public key of the pair.
        Certificate cert = keyStore.getCertificate(keyAlias);
        // With no certificate, the error is reported through Errors.error and null is returned if
        // that call returns.
        if (cert == null) {
            Errors.error("clave de dispositivo no disponible");
            return null;
        }
        // getEncoded gives the X.509 SubjectPublicKeyInfo bytes, sent as one Base64 line with no
        // wrapping.
        byte[] spki = cert.getPublicKey().getEncoded();
        return Base64.encodeToString(spki, Base64.NO_WRAP);
    }

    public final String signData(String data) throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, UnrecoverableEntryException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        // Requires the key from getDevicePublicKey: with no entry under the alias this is null,
        // and getPrivateKey below throws NullPointerException.
        KeyStore.Entry entry = keyStore.getEntry(keyAlias, null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) entry;
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(privateKeyEntry.getPrivateKey());
        // A verifier must encode the text with the same charset and use SHA-256 with ECDSA, or the
        // signature will not match.
        byte[] bytes = data.getBytes(TextEncoding.DEFAULT_CHARSET);
        sig.update(bytes);
        // sign returns the ECDSA signature in DER form, then Base64-encoded without line breaks.
        byte[] signature = sig.sign();
        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // checks only run in non-debuggable builds
        if ((getApplicationInfo().flags & 2) == 0) {
            // Both checks run before either result is used, so any logging done by the signature
            // check happens even when artifacts are also found.
            boolean validSignature = HookDetector.hasValidSignature(this);
            boolean hasArtifacts = HookDetector.hasFridaArtifacts(this);
            if (hasArtifacts || HookDetector.isXposedLoaded()) {
                hasArtifacts = true;
            }
            if (!validSignature || hasArtifacts) {
                if (!validSignature) {
                    Log.e("Lumiview", "APK con firma no oficial");
                }
                // Returning before super.onCreate means the base activity is never set up on this
                // path; terminateApp ends the process anyway.
                terminateApp("arranque");
                return;
            }
            // Finding any of these packages installed only logs a warning; unlike isXposedLoaded
            // above, it does not end the process.
            List<String> list = CollectionUtils.listOf(new String[]{"de.robv.android.xposed.installer", "org.lsposed.manager", "org.meowcat.edxposed.manager"});
            boolean nativeXposed = false;
            if (!list.isEmpty()) {
                Iterator<String> it = list.iterator();
                while (it.hasNext()) {
                    try {
                        getPackageManager().getPackageInfo(it.next(), 0);
                        nativeXposed = true;
                        break;
                    } catch (Exception ignored) {}
                }
            }
            if (!nativeXposed) {
                try {
                    // Class.forName throws when the class is absent, which leaves the flag false;
                    // catching Throwable also covers linkage errors.
                    Class.forName("de.robv.android.xposed.XposedBridge");
                    nativeXposed = true;
                } catch (Throwable ignored) {}
            }
            if (nativeXposed) {
                Log.w("Lumiview", "Xposed instalado, sin hooks en este proceso");
            }
            // The null check keeps one scheduler per activity instance. The task first runs after
            // five seconds and then five seconds after each run ends. In debuggable builds the
            // scheduler stays null.
            if (this.scheduler == null) {
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new AppThreadFactory(1));
                TickCounter deepTicks = new TickCounter();
                scheduler.scheduleWithFixedDelay(new KeepScreenOnTask(deepTicks, 25, this), 5L, 5L, TimeUnit.SECONDS);
                this.scheduler = scheduler;
            }
        }
        super.onCreate(bundle);
    }

    @Override
    public final void configureBus(MessageBus bus) {
        // Both channels use the same handler class; the second argument, 0 or 1, selects which
        // channel it serves.
        new ChannelWrapper(bus, "jallafen/device").setHandler(new BridgeMethodHandler(this, 0));
        new ChannelWrapper(bus, "jallafen/image").setHandler(new BridgeMethodHandler(this, 1));
        // The lambda captures the bus, so each player view created for a view id gets the same bus
        // along with its creation arguments.
        bus.registerViewFactory("jallafen/player", (context, id, args) -> new VideoPlayerView(context, id, bus, args));
    }

    @Override
    public final void onDestroy() {
        ScheduledExecutorService scheduledExecutorService = this.scheduler;
        if (scheduledExecutorService != null) {
            // shutdownNow interrupts the periodic task; clearing the field afterwards sends any
            // later onResume to the daemon-thread path.
            scheduledExecutorService.shutdownNow();
        }
        this.scheduler = null;
        this.executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Stopping here frees the MediaPlayer whenever the activity leaves the foreground, so the
        // intro cannot keep playing in the background.
        stopIntro();
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if ((getApplicationInfo().flags & 2) == 0) {
            // A check that fails here ends the process at once; a check that passes queues the
            // slower ActivityTask off the main thread.
            if (HookDetector.hasValidSignature(this) && !HookDetector.isBeingTraced()) {
                ActivityTask work = new ActivityTask(3, this);
                ScheduledExecutorService scheduledExecutorService = this.scheduler;
                if (scheduledExecutorService == null) {
                    // A daemon thread does not keep the process alive, and it is used only when no
                    // scheduler exists.
                    Thread thread = new Thread(new TaskRunner(work, 0), "lv-integridad-1");
                    thread.setDaemon(true);
                    thread.start();
                    return;
                }
                try {
                    scheduledExecutorService.execute(new TaskRunner(work, 1));
                    return;
                } catch (RejectedExecutionException unused) {
                    return;
                }
            }
            terminateApp("onResume");
        }
    }

    public final void terminateApp(String reason) {
        // The flag makes every call after the first return at once, so the log and the kill run a
        // single time.
        if (this.integrityFailed) {
            return;
        }
        this.integrityFailed = true;
        Log.e("Lumiview", "integridad: ".concat(reason));
        // finishAffinity is called only on the main thread, where activity calls belong; from
        // worker threads only the process kill runs.
        if (Equality.equal(Looper.myLooper(), Looper.getMainLooper())) {
            finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public final void playIntro() throws IOException {
        // Releasing any previous player first keeps at most one MediaPlayer in the field.
        stopIntro();
        AssetFileDescriptor afd;
        try {
            // openFd works only on assets stored uncompressed, and the descriptor covers the whole
            // package file, so the offset and length below are required.
            afd = getAssets().openFd("flutter_assets/assets/audio/intro_jallafen_tv.mp3");
        } catch (Exception e) {
            // A missing or unreadable asset is reported through Errors.error and playback is
            // skipped.
            Errors.error(StringHelpers.concat("falta el asset de intro: ", e.getMessage()));
            return;
        }
        try {
            MediaPlayer player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // prepare is synchronous, so the calling thread blocks until the file is ready.
            player.prepare();
            player.setOnCompletionListener(new IntroCompletionListener(this));
            player.start();
            // The field is set only after start succeeds, so a failed setup leaves it null.
            this.mediaPlayer = player;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                // Closes the descriptor with the pending throwable passed along, then rethrows the
                // original error to the caller.
                CloseableUtils.closeFinally(afd, th);
            }
        }
        // MediaPlayer keeps its own copy of the descriptor after setDataSource, so the asset
        // descriptor can be closed while playback continues.
        afd.close();
    }

    public final void runDeepWatch() {
        if (this.integrityFailed) {
            return;
        }
        // Found artifacts go straight to termination; only when none are found does the slower
        // port probe run.
        if (!HookDetector.hasFridaArtifacts(getApplicationContext())) {
            // a local port from the list that accepts a connection counts as a detection
            boolean portOpen = false;
            for (int port : HookDetector.fridaPorts) {
                try {
                    Socket s = new Socket();
                    try {
                        // Each connect waits at most 150 ms, so the worst case blocks for 150 ms
                        // per listed port. This network I/O must not run on the main thread.
                        s.connect(new InetSocketAddress("127.0.0.1", port), 150);
                    } catch (Throwable th) {
                        // On a failed connect the socket is closed and the error is rethrown to
                        // the outer catch, which ignores it and moves on to the next port.
                        CloseableUtils.closeFinally(s, th);
                        throw th;
                    }
                    s.close();
                    portOpen = true;
                    break;
                } catch (Exception ignored) {
                }
            }
            // Returning here is the only path on which the process survives; an open port or
            // isXposedLoaded both lead to termination.
            if (!portOpen && !HookDetector.isXposedLoaded()) {
                return;
            }
        }
        terminateApp("vigilancia-profunda");
    }

    public final void stopIntro() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                // stop and release sit in separate try blocks, so an illegal-state error from stop
                // still lets release run, and the field is cleared in every case.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception ignored) {}
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {}
        }
        this.mediaPlayer = null;
    }
}
