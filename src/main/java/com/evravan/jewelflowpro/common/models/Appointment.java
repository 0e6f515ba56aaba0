/*
 * Carries one appointment's details between Android components as a Parcelable. writeToParcel
 * flattens the fields into a Parcel and CREATOR.createFromParcel reads them back in exactly the
 * same sequence, so the two methods must always change together. Services are a nested typed list
 * of app.matrix.DesignItem, because the explicit import takes precedence over the same-package
 * class of that name.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import app.matrix.DesignItem;

import java.util.ArrayList;

public final class Appointment implements Parcelable {
    /**
     * Rebuilds instances from a Parcel; Parcel also calls newArray when it unparcels an
     * Appointment array.
     */
    public static final Creator<Appointment> CREATOR = new Creator<>() {
        @Override // android.os.Parcelable.Creator
        public final Appointment createFromParcel(Parcel parcel) {
            Appointment appointment = new Appointment();
            // The reads below replace these defaults, so a field parcelled as null comes back
            // null, not "No" or "0".
            appointment.cancelled = "No";
            appointment.duration = "0";
            appointment.paid = "No";
            appointment.id = parcel.readString();
            appointment.date = parcel.readString();
            appointment.time = parcel.readString();
            appointment.type = parcel.readString();
            appointment.cancelled = parcel.readString();
            appointment.customerName = parcel.readString();
            appointment.phone = parcel.readString();
            appointment.duration = parcel.readString();
            appointment.appointmentNotes = parcel.readString();
            appointment.paid = parcel.readString();
            appointment.location = parcel.readString();
            // Services are rebuilt with DesignItem.CREATOR, so they must have been written with
            // writeTypedList at the same position. A null list reads back as null.
            appointment.services = parcel.createTypedArrayList(DesignItem.CREATOR);
            // Staff name, creator and remarks come after the services list in the Parcel, so they
            // can only be read once that list has been consumed.
            appointment.staffName = parcel.readString();
            appointment.createdBy = parcel.readString();
            appointment.remarks = parcel.readString();
            return appointment;
        }

        @Override // android.os.Parcelable.Creator
        public final Appointment[] newArray(int i) {
            return new Appointment[i];
        }
    };
    /**
     * cancelled, paid and duration are Strings, not booleans or numbers; "No" and "0" hold for
     * objects built with new.
     */
    public String cancelled = "No";
    public String date;
    public String paid = "No";
    public String duration = "0";
    public String time;
    public String appointmentNotes;
    public String location;
    public ArrayList<DesignItem> services;
    public String customerName;
    public String phone;
    public String staffName;
    public String id;
    public String createdBy;
    public String type;
    public String remarks;
    /**
     * writeToParcel does not write this field, so it is null after a parcel round trip.
     */
    public String viewAllCatId;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Each write pairs with the read at the same position in createFromParcel; inserting a
        // field here without the matching read shifts every later value.
        parcel.writeString(this.id);
        parcel.writeString(this.date);
        parcel.writeString(this.time);
        parcel.writeString(this.type);
        parcel.writeString(this.cancelled);
        parcel.writeString(this.customerName);
        parcel.writeString(this.phone);
        parcel.writeString(this.duration);
        parcel.writeString(this.appointmentNotes);
        parcel.writeString(this.paid);
        parcel.writeString(this.location);
        // writeTypedList stores a length, or a null marker, then each element through its own
        // writeToParcel.
        parcel.writeTypedList(this.services);
        parcel.writeString(this.staffName);
        parcel.writeString(this.createdBy);
        parcel.writeString(this.remarks);
    }
}
