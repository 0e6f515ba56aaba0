/*
 * Pairs a tag id with its display name.
 */
package com.evravan.jewelflowpro.common.models;

public final class Tag {
    public String tagId;
    public String tagName;
}
