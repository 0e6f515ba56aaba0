package tasks;

import android.app.Activity;

import app.catalogue.AlertDialogHelper;

/** UI-thread work chosen by mode. Mode 3: the "no internet connection" dialog of a category screen. */
public final class CategoryRunnable implements Runnable {
    public final Activity activity;
    public final int mode;

    public CategoryRunnable(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 3) {
            AlertDialogHelper.getInstance();
            AlertDialogHelper.showErrorDialog(activity, "Internet Connection", "You dont have internet connection");
        }
    }
}
