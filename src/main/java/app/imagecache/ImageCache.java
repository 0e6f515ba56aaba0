/*
 * Re-encodes an image file into the app cache: saveToCache decodes the source, writes it under
 * directory with the same file name using format and quality, and returns the new file.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageCache {
    public String directory;

    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int quality = 80;

    public ImageCache(Context context) {
        this.directory = context.getCacheDir().getPath() + File.separator + "images";
    }

    public File saveToCache(final File file) throws IOException {
        final String filename = file.getName();

        Bitmap.CompressFormat compressFormat = format;
        int jpegQuality = quality;
        FileOutputStream fileOutputStream = null;
        // Only the source's name is kept, so same-named sources from different folders share one
        // cache file and the later save replaces it.
        final String path = directory + File.separator + filename;
        final File parentFile = new File(path).getParentFile();

        if(!parentFile.exists()){
            parentFile.mkdirs();
        }
        // Decoding comes before the stream is opened, so an undecodable source throws before the
        // cache file is created or truncated.
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + file.getAbsolutePath());
        }
        try {
            fileOutputStream = new FileOutputStream(path);
            bitmap.compress(compressFormat, jpegQuality, fileOutputStream);
        } finally {
            if (null != fileOutputStream) {
                fileOutputStream.flush();
                fileOutputStream.close();
            }
        }
        return new File(path);
    }
}
