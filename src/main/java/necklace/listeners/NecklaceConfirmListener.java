/*
 * Confirms the chosen necklace in the builder. It closes the dialog, shows the loader, and then
 * runs background task 4 on the paths of the selected top and bottom designs. The task runs on an
 * IO thread and delivers its result on the main thread.
 */
package necklace.listeners;

import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.handlers.DelegatingCallback;
import app.tasks.BackgroundTask;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public final class NecklaceConfirmListener implements DialogInterface.OnClickListener {
    public final NecklaceBuilder activity;

    public NecklaceConfirmListener(NecklaceBuilder activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LoaderDialog.getInstance().showLoader(activity);
        ArrayList<String> fileList = new ArrayList<>();
        // Each path is AppState.lastName followed by the first file of the selected row: top from
        // reviews at topIndex, bottom from questions at bottomIndex. An index out of range or a
        // row with no files throws.
        fileList.add(AppState.getInstance().lastName + AppState.getInstance().reviews.get(activity.topIndex).files.get(0));
        fileList.add(AppState.getInstance().lastName + AppState.getInstance().questions.get(activity.bottomIndex).files.get(0));
        BackgroundTask task = new BackgroundTask(4, activity, fileList);
        // subscribeOn puts the task on the IO scheduler, and observeOn hands its emissions to the
        // DelegatingCallback on the main thread, with the same code 4 as the task.
        Observable.create(task).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DelegatingCallback(activity, 4));
    }
}
