/*
 * Builds a session record from a JSON object by copying ten keys into fields through
 * DateParser.getString; nothing else is computed.
 */
package com.evravan.jewelflowpro.common.models;

import dates.DateParser;
import org.json.JSONObject;

public final class SessionInfo {
    public String sessionId;
    public String sessionName;
    public String clientName = "";
    public String contactPersonName = "";
    public String contactPersonNumber = "";
    public String city = "";
    public String createdBy = "";
    public String distributorName = "";
    public String firstCard;
    public String secondCard;

    /**
     * Keys and field names differ: "id" fills sessionId, "name" fills clientName, and "card1" and
     * "card2" fill firstCard and secondCard. Whatever getString returns replaces the empty-string
     * defaults, so those defaults hold only for objects made with new.
     */
    public static SessionInfo fromJson(JSONObject jSONObject) {
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.sessionId = DateParser.getString(jSONObject, "id");
        sessionInfo.sessionName = DateParser.getString(jSONObject, "session_name");
        sessionInfo.firstCard = DateParser.getString(jSONObject, "card1");
        sessionInfo.secondCard = DateParser.getString(jSONObject, "card2");
        sessionInfo.clientName = DateParser.getString(jSONObject, "name");
        sessionInfo.contactPersonName = DateParser.getString(jSONObject, "contact_person_name");
        sessionInfo.contactPersonNumber = DateParser.getString(jSONObject, "contact_person_number");
        sessionInfo.city = DateParser.getString(jSONObject, "city");
        sessionInfo.createdBy = DateParser.getString(jSONObject, "created_by");
        sessionInfo.distributorName = DateParser.getString(jSONObject, "distributor_name");
        return sessionInfo;
    }
}
