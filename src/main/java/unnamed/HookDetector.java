/*
 * Runs runtime checks for instrumentation of the current process by reading Linux /proc files, the
 * call stack and package manager data, and each check returns a boolean. isXposedLoaded scans the
 * memory map and then the current stack. isBeingTraced scans thread names and then the TracerPid
 * status line. hasFridaArtifacts calls isBeingTraced first, then scans the memory map and then
 * looks up a named package. hasValidSignature compares a digest of each signing certificate with a
 * lazily computed expected value, and all methods are static, keep no mutable state, and turn read
 * or lookup exceptions into a negative result instead of propagating them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class HookDetector {

    /**
     * Substrings looked for in each /proc/self/maps line by hasFridaArtifacts; one match anywhere
     * in one line is enough.
     */
    public static final List fridaLibraryNames = CollectionUtils.listOf(new String[]{"frida", "gum-js-loop", "linjector", "libgadget", "gadget.so"});

    /**
     * Substrings matched against each thread's comm name in isBeingTraced.
     */
    public static final List fridaThreadNames = CollectionUtils.listOf(new String[]{"gum-js", "pool-frida", "frida"});

    public static final int[] fridaPorts = new int[]{27042, 27043};

    /**
     * Computed on the first getValue call and compared with the formatted certificate digest in
     * hasValidSignature.
     */
    public static final LazyValue expectedSignatureHash = new LazyValue(new LazyInitializer(6));

    /**
     * Substrings looked for in /proc/self/maps lines by isXposedLoaded; the stack check further
     * down uses its own two literals, not this list.
     */
    public static final List xposedNames = CollectionUtils.listOf(new String[]{"xposed", "lsposed", "liblspd", "edxposed"});

    public static boolean isXposedLoaded() {
        boolean xposedDetectedInMaps;
        try {
            Charset charset = TextEncoding.DEFAULT_CHARSET;
            // Reads the process's own memory map line by line with an 8192-character buffer; if
            // the file can't be opened, the outer catch reports no detection.
            Closeable reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/self/maps")), charset), 8192);
            boolean found = false;
            try {
                Iterator lines = new OnceSequence(new LineSequence(0, reader)).iterator();
                search:
                while (lines.hasNext()) {
                    String line = (String) lines.next();
                    for (Object name : xposedNames) {
                        if (StringHelpers.contains(line, (String) name, true)) {
                            found = true;
                            // The labelled break leaves both loops on the first hit, so the rest
                            // of the map is not read.
                            break search;
                        }
                    }
                }
            } catch (Throwable error) {
                // Closes the reader while keeping the original error, then rethrows it; an
                // Exception lands in the outer catch and yields false.
                CloseableUtils.closeFinally(reader, error);
                throw error;
            }
            // A failure while closing discards the result of the scan
            reader.close();
            xposedDetectedInMaps = found;
        } catch (Exception e) {
            xposedDetectedInMaps = false;
        }

        if (xposedDetectedInMaps) {
            return true;
        }
        try {
            // A fresh Throwable captures the current call stack, and any frame whose class name
            // contains either marker counts as a detection.
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            for (StackTraceElement element : stackTrace) {
                // Lower-cased with Locale.ROOT so the lowercase markers match whatever the class
                // name casing or device locale.
                String lowerCase = element.getClassName().toLowerCase(Locale.ROOT);
                if (StringHelpers.contains(lowerCase, "xposed", false) || StringHelpers.contains(lowerCase, "lsposed", false)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isBeingTraced() {
        // Look for Frida worker threads among this process's threads
        try {
            File[] tasks = new File("/proc/self/task").listFiles();
            if (tasks != null) {
                for (File task : tasks) {
                    // Starts empty, so an unreadable comm file leaves a name that matches none of
                    // the non-empty markers.
                    String threadName = "";
                    try {
                        // The comm file ends with a newline, which is trimmed before matching.
                        threadName = StringHelpers.trim(FileHelpers.readText(new File(task, "comm"))).toString();
                    } catch (Exception e) {
                    }
                    for (Object name : fridaThreadNames) {
                        if (StringHelpers.contains(threadName, (String) name, true)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        // A non-zero TracerPid means a debugger or tracer is attached
        boolean traced;
        try {
            Charset charset = TextEncoding.DEFAULT_CHARSET;
            Closeable reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/self/status")), charset), 8192);
            int tracerPid;
            try {
                Iterator lines = new OnceSequence(new LineSequence(0, reader)).iterator();
                String tracerLine = null;
                while (lines.hasNext()) {
                    Object line = lines.next();
                    if (StringHelpers.startsWith((String) line, "TracerPid:")) {
                        tracerLine = (String) line;
                        break;
                    }
                }
                // Stays 0 when the line is absent or its value is not an integer, so those cases
                // count as untraced.
                tracerPid = 0;
                if (tracerLine != null) {
                    int colon = StringHelpers.indexOf(tracerLine, ':', 0, 6);
                    // Takes the text after the first colon: "TracerPid:\t1234" gives "1234" and a
                    // traced result, while "TracerPid:\t0" gives 0 and false; a line without a
                    // colon is trimmed whole.
                    String value = StringHelpers.trim(colon != -1 ? tracerLine.substring(colon + 1, tracerLine.length()) : tracerLine).toString();
                    Integer parsed = StringHelpers.toIntOrNull(value);
                    if (parsed != null) {
                        tracerPid = parsed;
                    }
                }
            } catch (Throwable error) {
                CloseableUtils.closeFinally(reader, error);
                throw error;
            }
            traced = tracerPid != 0;
            // A failure while closing discards the result of the scan
            reader.close();
        } catch (Exception e) {
            traced = false;
        }

        return traced;
    }

    public static boolean hasFridaArtifacts(Context context) {
        // A tracer or a Frida-named thread alone already counts as an artifact, so the map scan
        // and package lookup run only when neither is found.
        if (isBeingTraced()) {
            return true;
        }
        boolean fridaDetectedInMaps;
        try {
            Charset charset = TextEncoding.DEFAULT_CHARSET;
            Closeable reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/self/maps")), charset), 8192);
            boolean found = false;
            try {
                Iterator lines = new OnceSequence(new LineSequence(0, reader)).iterator();
                search:
                while (lines.hasNext()) {
                    String line = (String) lines.next();
                    for (Object name : fridaLibraryNames) {
                        if (StringHelpers.contains(line, (String) name, true)) {
                            found = true;
                            break search;
                        }
                    }
                }
            } catch (Throwable error) {
                CloseableUtils.closeFinally(reader, error);
                throw error;
            }
            // A failure while closing discards the result of the scan
            reader.close();
            fridaDetectedInMaps = found;
        } catch (Exception e) {
            fridaDetectedInMaps = false;
        }

        if (fridaDetectedInMaps) {
            return true;
        }
        try {
            // getPackageInfo throws when the package is not installed, which the catch maps to
            // false; any successful lookup returns true.
            context.getPackageManager().getPackageInfo("re.frida.server", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasValidSignature(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signers;
            // API 28 and later read the signing info object, older releases read the legacy
            // signatures array; a null at either step means invalid.
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = pm.getPackageInfo(context.getPackageName(), 134217728).signingInfo;
                if (signingInfo == null) {
                    return false;
                }
                signers = signingInfo.getApkContentsSigners();
                if (signers == null) {
                    return false;
                }
            } else {
                signers = pm.getPackageInfo(context.getPackageName(), 64).signatures;
                if (signers == null) {
                    return false;
                }
            }

            // An empty signer array falls through to false; otherwise every signer must match, so
            // one mismatching certificate rejects the result even if others match.
            if (signers.length != 0) {
                for (Signature sig : signers) {
                    byte[] certBytes = sig.toByteArray();
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(certBytes);
                    // The SHA-256 digest bytes are formatted and joined with an empty separator
                    // before the string comparison.
                    if (!ArrayHelpers.joinToString(digest, "", new ByteFormatter(4), 30).equals((String) expectedSignatureHash.getValue())) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
