package com.evravan.jewelflowpro.common.models;

/** One PDF catalogue (Pdf_catalogue reply: file_display_name, file_name_saved, pdf_icon). */
public final class FileItem {
    public String title;
    public String fileName;
    public String thumbnailPath;
}
