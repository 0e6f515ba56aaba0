/*
 * Ties a Uri to an arbitrary tag object and a request code, all fixed at construction; position
 * starts at -1 until a caller sets it.
 */
package com.evravan.jewelflowpro.common.models;

import android.net.Uri;

public final class UploadTask {
    public final int requestCode;
    public final Uri uri;
    public final Object tag;
    public int position = -1;

    public UploadTask(Uri uri, Object obj, int i) {
        this.uri = uri;
        this.tag = obj;
        this.requestCode = i;
    }
}
