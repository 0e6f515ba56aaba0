package app.handlers;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

/**
 * Result handler chosen by mode. Mode 4 (NecklaceBuilder confirm): receives the two downloaded
 * necklace images, dismisses the loader and shares them.
 */
public final class DelegatingCallback implements Observer<Object> {
    public final Object target;
    public final int mode;

    public DelegatingCallback(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object value) {
        switch (mode) {
            case 4: {
                NecklaceBuilder activity = (NecklaceBuilder) target;
                LoaderDialog.getInstance().dismiss(activity);
                ArrayList<Uri> uris = new ArrayList<>();
                for (File f : (ArrayList<File>) value) {
                    uris.add(FileProvider.getUriForFile(activity, "com.evravan.jewelflowpro.uniquechains.provider", f));
                }
                Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                share.setType("image/*");
                share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(share, activity.title));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mode == 4) {
            NecklaceBuilder activity = (NecklaceBuilder) target;
            LoaderDialog.getInstance().dismiss(activity);
            ToastHelper.showToast(activity, 0, "Image not found");
        }
    }

    @Override
    public void onComplete() {
    }
}
