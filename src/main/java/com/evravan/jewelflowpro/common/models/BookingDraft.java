/*
 * Collects one booking being drafted: customer contact details, notes, date, time slot, status and
 * number, plus lists of tags and selection groups.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

public final class BookingDraft {
    /**
     * Both lists are final and created once, so they are filled in place.
     */
    public final ArrayList<Tag> tags = new ArrayList<>();
    public final ArrayList<SelectionGroup> groups = new ArrayList<>();
    public String notes;
    public String email;
    public String date = "18-feb-2020";
    public String customerName;
    public String bookingNumber = "1";
    public String timeSlot = "11:00 Am - 12:pm";
    public String status = "Pending";
    public String phone;

    public BookingDraft() {
    }
}
