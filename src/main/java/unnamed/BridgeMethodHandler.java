/*
 * Serves named method-channel calls by running Android platform work through the host
 * MainActivity. Each call is routed first by handlerKind and then by method name, and unknown
 * names reply notImplemented. Every branch except shrink replies here, either with success or with
 * error(code, message, null). The code names the area (AUDIO, OPENURL, INSTALL, KEYSTORE, SSAID,
 * APPINFO, HARDWARE) and the message is the caught exception's. shrink hands its arguments and the
 * CallResult to ImageShrinkTask on the activity's executor, and setKeepScreenOn posts its work to
 * the UI thread, so the work of both finishes after onMethodCall returns.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.jallafen.tv.MainActivity;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;

public final class BridgeMethodHandler implements CallHandler {

    /**
     * Fixed at construction and switched on for every call, so one handler instance only ever
     * serves one of the two method sets.
     */
    public final int handlerKind;
    /**
     * All platform work runs against this activity: its context and services, its executor, its
     * keystore helpers and alias, and its UI thread.
     */
    public final MainActivity activity;

    public BridgeMethodHandler(MainActivity mainActivity, int handlerKind) {
        this.handlerKind = handlerKind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(ChannelCall methodCall, CallResult result) {
        // Kind 0 serves the device methods, any other kind serves image shrinking
        switch (this.handlerKind) {
            default:
                MainActivity mainActivity = this.activity;
                String method = methodCall.method;
                switch (method) {
                    case "shrink":
                        // Arguments are cast straight to byte[] and Integer, and absent ones read
                        // as null.
                        byte[] bytes = (byte[]) methodCall.argument("bytes");
                        Integer maxWidthArg = (Integer) methodCall.argument("maxWidth");
                        int maxWidth = maxWidthArg != null ? maxWidthArg.intValue() : 0;
                        Integer qualityArg = (Integer) methodCall.argument("quality");
                        // When quality is absent it falls back to 82. When maxWidth is absent it
                        // falls back to 0, which the check below treats as no resize request.
                        int quality = qualityArg != null ? qualityArg.intValue() : 82;
                        // Null or empty bytes, or a maxWidth of zero or less, answer success(null)
                        // rather than an error. For example, with no maxWidth argument, maxWidth
                        // is 0 and the reply is null.
                        if (bytes != null && bytes.length != 0 && maxWidth > 0) {
                            // The CallResult is passed to the task and no reply is sent here, so
                            // the caller's answer depends entirely on ImageShrinkTask.
                            mainActivity.executor.execute(new ImageShrinkTask(bytes, maxWidth, quality, mainActivity, result));
                            return;
                        } else {
                            result.success(null);
                            return;
                        }
                    default:
                        result.notImplemented();
                        return;
                }
            case 0:
                MainActivity hostActivity = this.activity;
                String methodName = methodCall.method;
                // Names are matched by String.hashCode first and then confirmed with equals, so a
                // different name that happens to share a hash still ends in notImplemented.
                int hashCode = methodName.hashCode();
                if (hashCode == -1898001512) {
                    if (methodName.equals("playIntro")) {
                        try {
                            hostActivity.playIntro();
                            result.success(null);
                            return;
                        } catch (Exception e) {
                            // Failures starting playback reply with code AUDIO, the same code
                            // stopIntro uses.
                            result.error("AUDIO", e.getMessage(), null);
                            return;
                        }
                    }
                    result.notImplemented();
                    return;
                } else if (hashCode == -1263203643) {
                    if (methodName.equals("openUrl")) {
                        try {
                            String url = (String) methodCall.argument("url");
                            // A missing url becomes "" so the emptiness check below rejects it
                            // with an OPENURL error instead of Uri.parse receiving null.
                            if (url == null) {
                                url = "";
                            }
                            if (StringHelpers.isEmpty(url)) {
                                result.error("OPENURL", "url vacía", null);
                                return;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK lets the viewer open in its own task. If no installed app
                            // handles the URI, startActivity throws ActivityNotFoundException and
                            // the catch replies OPENURL with its message.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            hostActivity.startActivity(intent);
                            result.success(null);
                            return;
                        } catch (Exception e) {
                            result.error("OPENURL", e.getMessage(), null);
                            return;
                        }
                    }
                    result.notImplemented();
                    return;
                } else if (hashCode != -1225644142) {
                    if (hashCode != -794273169) {
                        if (hashCode != 109727452) {
                            if (hashCode != 249648794) {
                                if (hashCode != 294826368) {
                                    if (hashCode != 781145395) {
                                        if (hashCode != 900412033) {
                                            if (hashCode != 1609637770) {
                                                if (hashCode != 1730430625) {
                                                    result.notImplemented();
                                                    return;
                                                } else if (methodName.equals("hardwareProfile")) {
                                                    try {
                                                        // If the service is missing or not an
                                                        // ActivityManager, memoryInfo keeps its zero
                                                        // defaults, so totalMb reads 0 and the device is
                                                        // reported as low RAM in the lowRam tier.
                                                        Object systemService = hostActivity.getSystemService(Context.ACTIVITY_SERVICE);
                                                        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
                                                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                                        if (activityManager != null) {
                                                            activityManager.getMemoryInfo(memoryInfo);
                                                        }
                                                        // Bytes become mebibytes by integer division and a
                                                        // cast to int. For example, 2147483648 bytes gives
                                                        // 2048 and 1610612736 gives 1536.
                                                        int totalMb = (int) (memoryInfo.totalMem / 1048576);
                                                        int availMb = (int) (memoryInfo.availMem / 1048576);
                                                        boolean isLowRamDevice = activityManager != null ? activityManager.isLowRamDevice() : false;
                                                        // The flag is true when the system marks the device
                                                        // low-RAM or when total memory is at most 1200 MB.
                                                        boolean isLowRam = isLowRamDevice || totalMb <= 1200;
                                                        // Tiers are lowRam when isLowRam holds or total is
                                                        // at most 1400 MB, standard up to 4200 MB, and
                                                        // highPerformance above that. For example, 1300 MB
                                                        // on an unflagged device gives isLowRam false but
                                                        // tier lowRam, 3072 gives standard and 6144 gives
                                                        // highPerformance. The threshold is converted the
                                                        // same way as the totals.
                                                        result.success(MapUtils.fromPairs(new KeyValuePair[]{new KeyValuePair("tier", (isLowRam || totalMb <= 1400) ? "lowRam" : totalMb <= 4200 ? "standard" : "highPerformance"), new KeyValuePair("isLowRam", Boolean.valueOf(isLowRam)), new KeyValuePair("totalRamMb", Integer.valueOf(totalMb)), new KeyValuePair("availRamMb", Integer.valueOf(availMb)), new KeyValuePair("lowMemoryThresholdMb", Integer.valueOf((int) (memoryInfo.threshold / 1048576))), new KeyValuePair("isLowMemory", Boolean.valueOf(memoryInfo.lowMemory))}));
                                                        return;
                                                    } catch (Exception e) {
                                                        result.error("HARDWARE", e.getMessage(), null);
                                                        return;
                                                    }
                                                } else {
                                                    result.notImplemented();
                                                    return;
                                                }
                                            } else if (methodName.equals("stopIntro")) {
                                                try {
                                                    hostActivity.stopIntro();
                                                    result.success(null);
                                                    return;
                                                } catch (Exception e) {
                                                    result.error("AUDIO", e.getMessage(), null);
                                                    return;
                                                }
                                            } else {
                                                result.notImplemented();
                                                return;
                                            }
                                        } else if (methodName.equals("installApk")) {
                                            try {
                                                String pathArg = (String) methodCall.argument("path");
                                                // A null path becomes "", and the existence check
                                                // decides. A missing file replies INSTALL with the
                                                // path appended to the message.
                                                String path = pathArg == null ? "" : pathArg;
                                                File file = new File(path);
                                                if (!file.exists()) {
                                                    result.error("INSTALL", "el APK no existe: ".concat(path), null);
                                                    return;
                                                }
                                                StringBuilder sb = new StringBuilder();
                                                sb.append(hostActivity.getPackageName());
                                                sb.append(".fileprovider");
                                                // The authority is the package name plus
                                                // ".fileprovider". getUriForFile throws
                                                // IllegalArgumentException when no provider with
                                                // that authority is declared or the file lies
                                                // outside its configured paths, and the catch turns
                                                // that into an INSTALL error.
                                                Uri uri = FileProvider.getUriForFile(hostActivity, sb.toString(), file);
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                                // The installer may read the content URI.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                hostActivity.startActivity(intent);
                                                result.success(null);
                                                return;
                                            } catch (Exception e) {
                                                result.error("INSTALL", e.getMessage(), null);
                                                return;
                                            }
                                        } else {
                                            result.notImplemented();
                                            return;
                                        }
                                    } else if (methodName.equals("deviceSign")) {
                                        try {
                                            String data = (String) methodCall.argument("data");
                                            // A null data argument is passed to signData as "".
                                            // Any exception thrown while signing replies with code
                                            // KEYSTORE.
                                            result.success(hostActivity.signData(data == null ? "" : data));
                                            return;
                                        } catch (Exception e) {
                                            result.error("KEYSTORE", e.getMessage(), null);
                                            return;
                                        }
                                    } else {
                                        result.notImplemented();
                                        return;
                                    }
                                } else if (methodName.equals("devicePublicKey")) {
                                    try {
                                        // The reply is whatever getDevicePublicKey returns, and
                                        // any exception replies KEYSTORE.
                                        result.success(hostActivity.getDevicePublicKey());
                                        return;
                                    } catch (Exception e) {
                                        result.error("KEYSTORE", e.getMessage(), null);
                                        return;
                                    }
                                } else {
                                    result.notImplemented();
                                    return;
                                }
                            } else if (methodName.equals("deviceAttestation")) {
                                try {
                                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                                    // The AndroidKeyStore must be loaded with a null parameter
                                    // before any query. Without it, containsAlias throws because
                                    // the store is uninitialised.
                                    keyStore.load(null);
                                    // This stays null, and null is the reply, when the activity's
                                    // alias is absent or its chain is null or holds fewer than two
                                    // certificates.
                                    ArrayList encodedChain = null;
                                    if (keyStore.containsAlias(hostActivity.keyAlias)) {
                                        Certificate[] certificateChain = keyStore.getCertificateChain(hostActivity.keyAlias);
                                        if (certificateChain != null && certificateChain.length >= 2) {
                                            // The list keeps the keystore's chain order, with the
                                            // key's own certificate first, followed by its
                                            // issuers.
                                            ArrayList encoded = new ArrayList(certificateChain.length);
                                            for (Certificate certificate : certificateChain) {
                                                // Each certificate is one line with no line breaks.
                                                encoded.add(Base64.encodeToString(certificate.getEncoded(), Base64.NO_WRAP));
                                            }
                                            encodedChain = encoded;
                                        }
                                    }
                                    result.success(encodedChain);
                                    return;
                                } catch (Exception e) {
                                    result.error("KEYSTORE", e.getMessage(), null);
                                    return;
                                }
                            } else {
                                result.notImplemented();
                                return;
                            }
                        } else if (methodName.equals("ssaid")) {
                            try {
                                // The reply is the Settings.Secure android_id string exactly as
                                // the resolver returns it. Exceptions reply with code SSAID.
                                result.success(Settings.Secure.getString(hostActivity.getContentResolver(), "android_id"));
                                return;
                            } catch (Exception e) {
                                result.error("SSAID", e.getMessage(), null);
                                return;
                            }
                        } else {
                            result.notImplemented();
                            return;
                        }
                    } else if (methodName.equals("appInfo")) {
                        try {
                            PackageInfo packageInfo = hostActivity.getPackageManager().getPackageInfo(hostActivity.getPackageName(), 0);
                            // Masking with UI_MODE_TYPE_MASK keeps only the device-type bits of
                            // uiMode, so night-mode bits cannot spoil the comparison with
                            // television.
                            boolean isTv = (hostActivity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
                            boolean hasLeanback = hostActivity.getPackageManager().hasSystemFeature("android.software.leanback");
                            boolean hasTelevision = hostActivity.getPackageManager().hasSystemFeature("android.hardware.type.television");
                            boolean hasTouchscreen = hostActivity.getPackageManager().hasSystemFeature("android.hardware.touchscreen");
                            boolean isLandscape = hostActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                            // The fallback runs only when none of the three TV signals is present.
                            // It then counts a device as TV when it has no touchscreen and is in
                            // landscape; for example, normal uiMode, no leanback, no touchscreen
                            // and landscape gives isTv true.
                            if (!isTv && !hasLeanback && !hasTelevision) {
                                isTv = !hasTouchscreen && isLandscape;
                            }
                            String versionName = packageInfo.versionName;
                            // versionName is never null in the reply, abis lists
                            // Build.SUPPORTED_ABIS, and "modelo" joins manufacturer and model with
                            // one space.
                            result.success(MapUtils.fromPairs(new KeyValuePair[]{new KeyValuePair("versionName", versionName == null ? "" : versionName), new KeyValuePair("abis", CollectionUtils.listOf(Build.SUPPORTED_ABIS)), new KeyValuePair("isTv", Boolean.valueOf(isTv)), new KeyValuePair("modelo", Build.MANUFACTURER + ' ' + Build.MODEL)}));
                            return;
                        } catch (Exception e) {
                            result.error("APPINFO", e.getMessage(), null);
                            return;
                        }
                    } else {
                        result.notImplemented();
                        return;
                    }
                } else if (methodName.equals("setKeepScreenOn")) {
                    // The task is only posted, and success is sent at once, so the reply can
                    // arrive before the task has run. The task receives no CallResult, so nothing
                    // it does changes the reply.
                    hostActivity.runOnUiThread(new KeepScreenOnTask(methodCall, 26, hostActivity));
                    result.success(null);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
        }
    }
}
