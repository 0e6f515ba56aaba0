package com.evravan.jewelflowpro.common.models;

import gallery.FolderImage;

public final class PagedQuery {
    public FolderImage source;
    public String keyword;
    /**
     * The page size is 10 unless a caller changes it.
     */
    public int pageSize = 10;
}
