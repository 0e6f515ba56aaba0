/*
 * Turns a bitmap resource into a resource holding its compressed bytes, as JPEG at quality 100
 * fixed by the no-argument constructor; the options argument is not read.
 */
package bitmap.transcode;

import options.EncodeOptions;

import resource.Resource;

import bytes.SimpleResource;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapJpegEncoder implements ResourceTranscoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapJpegEncoder() {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        this.format = compressFormat;
        this.quality = 100;
    }

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> resource, EncodeOptions options) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        resource.get().compress(this.format, this.quality, outputStream);
        // The input resource is recycled once its pixels have been written to the stream, so
        // callers must not use it after transcode returns.
        resource.recycle();
        return new SimpleResource(outputStream.toByteArray());
    }
}
