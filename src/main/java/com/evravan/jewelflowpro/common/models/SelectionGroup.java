/*
 * A titled group whose choices list is final and created once, so it is filled in place.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public final class SelectionGroup {
    public final ArrayList<String> choices = new ArrayList<>();
    public String title;
    public String subtitle;
}
