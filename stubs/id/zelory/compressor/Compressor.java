package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Compressor image library with its Builder (the served 2.1.0 has none): scales
 * an image to fit the maximum size and writes it as JPEG at the quality asked.
 */
public class Compressor {
    private final Context context;
    private final float maxWidth, maxHeight;
    private final int quality;

    private Compressor(Builder builder) {
        context = builder.context;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        quality = builder.quality;
    }

    public File compressToFile(File file) throws IOException {
        // The pixels are scaled as stored. Unlike the Compressor library, which also turns the
        // image by its EXIF orientation, this stub ignores EXIF.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        File out = new File(context.getCacheDir(), "compressed_" + file.getName());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            stream.close();
        }
        return out;
    }

    public static class Builder {
        private final Context context;
        private float maxWidth = 612f, maxHeight = 816f;
        private int quality = 80;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Compressor build() {
            return new Compressor(this);
        }
    }
}
