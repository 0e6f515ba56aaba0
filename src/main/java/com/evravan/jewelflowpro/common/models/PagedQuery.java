/*
 * Holds a picked image, a search keyword and a page size that defaults to 10.
 */
package com.evravan.jewelflowpro.common.models;

import com.esafirm.imagepicker.model.Image;

public final class PagedQuery {
    public Image source;
    public String keyword;
    public int pageSize = 10;
}
