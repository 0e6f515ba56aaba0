package app.catalogue;

import android.content.Context;

import app.database.SupportDatabase;
import app.dialogs2.JfAlertDialog;
import app.prefs.SessionPrefs;
import app.sqlite.NoBackupDatabase;
import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfigFactory implements JfAlertDialog.DismissListener, SupportDatabase.DatabaseFactory {

    public final    Context context;

    public DatabaseConfigFactory(Context ctx) {
        this.context = (Context) ctx;
    }


    /**
     * Dismissing the dialog always resets the session for the stored context.
     */
    public void onDismiss() {
        Context $ctx = this.context;
        Intrinsics.checkNotNullParameter($ctx, "$ctx");
        SessionPrefs.resetSession($ctx);
    }

    @Override
    public SupportDatabase createDatabase(SupportDatabase.DatabaseConfig configuration) {
        Context $context = this.context;
        SupportDatabase.DatabaseCallback databaseCallback = configuration.callback;
        Intrinsics.checkNotNullParameter($context, "$context");
        Intrinsics.checkNotNullParameter(databaseCallback, "callback");
        String name = configuration.name;
        boolean z = false;
        // A null or empty name is rejected, because the database file needs a name in the no
        // backup directory.
        if (name == null || name.length() == 0) {
            z = true;
        }
        if (z) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.".toString());
        }
        return new NoBackupDatabase($context, name, databaseCallback, true, true);
    }

}
