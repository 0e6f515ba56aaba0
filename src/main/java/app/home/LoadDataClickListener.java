/*
 * On click, hides the given image and runs a MultiCallback task for MainActivity through RxJava.
 * The task runs on the io scheduler and its emissions reach a TypedDelegate on the Android main
 * thread.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;

import app.catalogue.MultiCallback;

import app.adapter2.TypedDelegate;

import com.evravan.jewelflowpro.feature_home.MainActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class LoadDataClickListener implements View.OnClickListener {

    public final HomeFragmentCallback callback;
    public final ImageView imageView;

    public LoadDataClickListener(HomeFragmentCallback callback, ImageView imageView) {
        this.callback = callback;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        // Hide the ImageView when clicked
        imageView.setVisibility(View.INVISIBLE);

        // The cast requires the fragment's host to be a MainActivity; that one instance is handed
        // to both the task and its subscriber.
        MainActivity mainActivity = (MainActivity) callback.fragment.getActivity();

        // Load in the background and deliver the result on the main thread
        MultiCallback task = new MultiCallback(mainActivity, 13);
        // subscribeOn puts the task body on an io thread, and observeOn switches delivery to the
        // main thread, so the subscriber may touch views.
        Observable.create(task)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TypedDelegate(mainActivity, 21));
    }
}
