package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jallafen.tv.MainActivity;

import java.io.ByteArrayOutputStream;

/**
 * Decodes an image, scales it down to at most maxWidth wide keeping its aspect ratio, encodes it
 * as JPEG at the given quality and answers the result with the bytes on the main thread. Bytes
 * that do not decode answer an error.
 */
public final class ImageShrinkTask implements Runnable {
    public final byte[] bytes;
    public final int maxWidth;
    public final int quality;
    public final MainActivity activity;
    public final CallResult result;

    public ImageShrinkTask(byte[] bytes, int maxWidth, int quality, MainActivity activity, CallResult result) {
        this.bytes = bytes;
        this.maxWidth = maxWidth;
        this.quality = quality;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap == null) {
                activity.runOnUiThread(() -> result.error("SHRINK", "imagen no válida", null));
                return;
            }
            if (bitmap.getWidth() > maxWidth) {
                int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
                bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] jpeg = out.toByteArray();
            activity.runOnUiThread(() -> result.success(jpeg));
        } catch (Exception e) {
            activity.runOnUiThread(() -> result.error("SHRINK", e.getMessage(), null));
        }
    }
}
