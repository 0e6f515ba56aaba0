package app.listeners;

import java.io.File;

/** Told when a downloaded file is ready to share. */
public interface ShareCallback {
    void shareFile(File file);
}
