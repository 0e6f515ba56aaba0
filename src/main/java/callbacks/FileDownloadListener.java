package callbacks;

import java.io.File;

/** Receives a downloaded file. */
public interface FileDownloadListener {
    void importDownloadedFile(File file);
}
