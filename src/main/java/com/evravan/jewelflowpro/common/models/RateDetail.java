/*
 * Holds one live-rate row read by Gson. Its getters turn missing values into defaults: text
 * getters return "" for null, and rate getters return "0" for null or blank and trim the rest. Raw
 * getters and setters expose the stored values unchanged. Parcelling packs the eighteen strings
 * into one array and the three flags into bytes, in an order that reading and writing share.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One live-rate row, read by Gson from a Live_rates group ({short_code, display_name, buyRate,
 * sellRate, high, low, change, changeStatus, updated, ...}); a separator row splits groups. The
 * previous rates are what the screen showed before (they start equal to the current ones, so the
 * first show has no rise or drop).
 */
public class RateDetail implements Parcelable {
    @SerializedName("short_code") String shortCode;
    @SerializedName("display_name") String displayName;
    String name, title, unit, rate;
    String buyRate, sellRate;
    @SerializedName("high") String highRate;
    @SerializedName("low") String lowRate;
    String highRateFlag, lowRateFlag;
    String previousBuyRate, previousSellRate;
    @SerializedName("updated") String updatedTime;
    String change, changeStatus, timestamp;
    boolean separator, header, hidden;

    public RateDetail() {
    }

    private static String orEmpty(String v) {
        return v == null ? "" : v;
    }

    /**
     * For example, " 62150 " gives "62150", while null or "  " gives "0". The text is not checked
     * to be a number.
     */
    private static String num(String v) {
        return v == null || v.trim().isEmpty() ? "0" : v.trim();
    }

    public String getShortCode() { return orEmpty(shortCode); }
    /**
     * Display name and name stand in for each other. Each getter returns its own field when it is
     * non-null, otherwise the other field, or "" when both are null.
     */
    public String getDisplayName() { return displayName != null ? displayName : orEmpty(name); }
    public String getName() { return name != null ? name : orEmpty(displayName); }
    public String getTitle() { return orEmpty(title); }
    public String getUnit() { return orEmpty(unit); }
    /**
     * A set rate is returned as is, even when blank. Otherwise the sell rate goes through num, so
     * a row with only sellRate "71000" reports rate "71000".
     */
    public String getRate() { return rate != null ? rate : num(sellRate); }
    public String getBuyRate() { return num(buyRate); }
    public String getSellRate() { return num(sellRate); }
    public String getHighRate() { return num(highRate); }
    public String getLowRate() { return num(lowRate); }
    public String getHighRateFlag() { return orEmpty(highRateFlag); }
    public String getLowRateFlag() { return orEmpty(lowRateFlag); }
    /**
     * With previousBuyRate null and buyRate "100", this gives "100". Once previousBuyRate is "98",
     * it gives "98" whatever buyRate holds.
     */
    public String getPreviousBuyRate() { return previousBuyRate == null ? getBuyRate() : num(previousBuyRate); }
    public String getPreviousSellRate() { return previousSellRate == null ? getSellRate() : num(previousSellRate); }
    public String getUpdatedTime() { return orEmpty(updatedTime); }
    public String getUpdatedOn() { return orEmpty(updatedTime); }
    public boolean isSeparator() { return separator; }
    /**
     * A separator row also counts as a header.
     */
    public boolean isHeader() { return header || separator; }
    public boolean isHidden() { return hidden; }

    public void setSeparator(boolean separator) { this.separator = separator; }

    // The live-rate socket merges a message with the stored row through these (BralaNiaRepository).
    public void setBuyRate(String v) { buyRate = v; }
    public void setSellRate(String v) { sellRate = v; }
    /**
     * Unlike getHighRate and getLowRate, these raw getters return the stored value as is, null
     * included, so a caller can tell an unset value from "0".
     */
    public String getHigh() { return highRate; }
    public void setHigh(String v) { highRate = v; }
    public String getLow() { return lowRate; }
    public void setLow(String v) { lowRate = v; }
    public String getChange() { return change; }
    public void setChange(String v) { change = v; }
    public String getChangeStatus() { return changeStatus; }
    public void setChangeStatus(String v) { changeStatus = v; }
    public String getUpdated() { return updatedTime; }
    public void setUpdated(String v) { updatedTime = v; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String v) { timestamp = v; }

    protected RateDetail(Parcel in) {
        // readStringArray needs the length that writeStringArray stored to equal this array's
        // length. Adding a string field therefore means changing this size and both field lists.
        String[] f = new String[18];
        in.readStringArray(f);
        shortCode = f[0]; displayName = f[1]; name = f[2]; title = f[3]; unit = f[4]; rate = f[5];
        buyRate = f[6]; sellRate = f[7]; highRate = f[8]; lowRate = f[9]; highRateFlag = f[10];
        lowRateFlag = f[11]; previousBuyRate = f[12]; previousSellRate = f[13]; updatedTime = f[14];
        change = f[15]; changeStatus = f[16]; timestamp = f[17];
        // The flags follow the string array as one byte each, 1 for true, in the order separator,
        // header, hidden.
        separator = in.readByte() != 0;
        header = in.readByte() != 0;
        hidden = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{shortCode, displayName, name, title, unit, rate, buyRate, sellRate, highRate,
                lowRate, highRateFlag, lowRateFlag, previousBuyRate, previousSellRate, updatedTime, change, changeStatus, timestamp});
        dest.writeByte((byte) (separator ? 1 : 0));
        dest.writeByte((byte) (header ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RateDetail> CREATOR = new Creator<RateDetail>() {
        @Override
        public RateDetail createFromParcel(Parcel in) {
            return new RateDetail(in);
        }

        @Override
        public RateDetail[] newArray(int size) {
            return new RateDetail[size];
        }
    };
}
