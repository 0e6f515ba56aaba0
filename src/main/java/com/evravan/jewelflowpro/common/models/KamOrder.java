/*
 * Models one KAM order together with its field values, status history, client details and vendor
 * details, held in nested plain classes. Parcelling does not write fields one by one. Gson turns
 * the whole object into one JSON string and reads it back the same way, so every field and nested
 * list travels with no hand-kept order. Strings start as "", except the two weight variation
 * percentages, which start as "0". Lists and the detail objects start non-null.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/** One KAM (karigar) order as the kam_order_list and getOrderDetail replies give it (parcelled as JSON). */
public class KamOrder implements Parcelable {
    public String id = "", orderId = "", title = "", orderNo = "", orderNoPrefix = "", orderNoSuffix = "";
    public String catId = "", catName = "", orderDate = "", clientDueDate = "", clientDueDateDaysLeft = "";
    public String karigarDueDate = "", vendorCompanyName = "", vendorId = "", clientMasterId = "";
    public String orderStatusId = "", karigarStatusId = "", referenceNo = "", quantity = "", unitOfMeasurement = "";
    public String narration = "", fromWt = "", toWt = "", deviceType = "", isInOrderDefaultStatus = "";
    public String isInKarigarDefaultStatus = "", orderStatusName = "", karigarStatusName = "", showShareButton = "";
    public String showDefaultOrder = "", userName = "", companyName = "", placeByWhom = "", karigarCompletionDate = "";
    public String wtVariationPercentLower = "0", wtVariationPercentUpper = "0";
    public String orderStatusBadgeBgColor = "", orderStatusBadgeFgColor = "";
    public String retailerCompanyName = "", distributorCompanyName = "", imagePath = "", imageFolder = "";
    public String thumbImagePath = "", thumbnailPath = "";
    public ArrayList<String> images = new ArrayList<>();
    public ArrayList<OrderFieldValue> fieldValues = new ArrayList<>();
    public ArrayList<OrderStatusLog> statusLogs = new ArrayList<>();
    public ClientDetails clientDetails = new ClientDetails();
    public VendorDetails vendorDetails = new VendorDetails();

    public static class OrderFieldValue {
        public String fieldId = "", fieldName = "", fieldValue = "", shortCode = "", detailType = "";
    }

    /**
     * One entry of the order's status history: its date, status, status id, type and any declined
     * reason.
     */
    public static class OrderStatusLog {
        public String createdDate = "", orderStatus = "", statusId = "", type = "", declinedReason = "";
    }

    public static class ClientDetails {
        public String id = "", companyName = "", mobileNo = "", mobileCountryCode = "", officialEmailId = "";
    }

    public static class VendorDetails {
        public String id = "", vendorCode = "", vendorCompanyName = "", vendorName = "", countryCode = "";
        public String vendorMobileNo = "", vendorEmailId = "";
    }

    public KamOrder() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson reflects over every non-transient field, nested classes included, so a field added
        // to this class or its nested classes is parcelled with no change here.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<KamOrder> CREATOR = new Creator<KamOrder>() {
        @Override
        public KamOrder createFromParcel(Parcel in) {
            // Gson leaves null fields out of the JSON by default, and it builds the object through
            // the no-arg constructor. So a field that was null when written holds its initial
            // value after reading, such as "", rather than null.
            return new Gson().fromJson(in.readString(), KamOrder.class);
        }

        @Override
        public KamOrder[] newArray(int size) {
            return new KamOrder[size];
        }
    };
}
