package com.evravan.jewelflowpro.common.models;

import java.io.File;

/** One file for BatchUploader: the local file, its remote name and folder, and the upload status (1 done, 0 failed). */
public class ImageUploadItem {
    public String fileName;
    public File file;
    public String folder;
    public int status = -1;
}
