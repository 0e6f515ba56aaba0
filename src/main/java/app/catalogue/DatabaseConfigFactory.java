/*
 * Shares one Context across two roles. As a dialog dismiss listener it clears the stored session
 * through SessionPrefs. As a SupportSQLiteOpenHelper.Factory it builds framework open helpers
 * whose database lives in the no-backup directory. That placement is why create rejects
 * configurations that lack a database name.
 */
package app.catalogue;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.dialogs2.JfAlertDialog;
import app.prefs.SessionPrefs;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfigFactory implements JfAlertDialog.DismissListener, SupportSQLiteOpenHelper.Factory {

    public final    Context context;

    public DatabaseConfigFactory(Context ctx) {
        this.context = ctx;
    }


    /**
     * Runs when the dialog is dismissed and wipes the session stored for the held context.
     */
    public void onDismiss() {
        Context $ctx = this.context;
        Intrinsics.checkNotNullParameter($ctx, "$ctx");
        SessionPrefs.resetSession($ctx);
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        Context $context = this.context;
        SupportSQLiteOpenHelper.Callback databaseCallback = configuration.callback;
        Intrinsics.checkNotNullParameter($context, "$context");
        Intrinsics.checkNotNullParameter(databaseCallback, "callback");
        String name = configuration.name;
        boolean z = false;
        // A null or empty name, for example "", makes z true and the call fails with
        // IllegalArgumentException before any helper is built.
        if (name == null || name.length() == 0) {
            z = true;
        }
        if (z) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
        return new FrameworkSQLiteOpenHelper($context, name, databaseCallback, true, true);
    }

}
