/*
 * Holds one store row whose field names match the reply's keys, so Gson fills it with no name
 * annotations. Contact people come as a nested list of name, number and country code. Every field
 * starts as "" or an empty list, so a key that is missing from the reply leaves that default in
 * place.
 */
package com.evravan.jewelflowpro.common.models;

import java.util.ArrayList;

/** One row of Store_locator/store_locator_list, read by Gson under the reply's own field names. */
public class ModelStoreListing {
    public String logo = "";
    public String company_name = "";
    public String full_address = "";
    public String city = "";
    public String pincode = "";
    public String state = "";
    public String country = "";
    public String google_map_link = "";
    public String instagram_link = "";
    public String facebook_link = "";
    public String linkedin_link = "";
    public ArrayList<Contact_person> contact_person = new ArrayList<>();

    public static class Contact_person {
        public String contact_person_name = "";
        public String contact_person_number = "";
        public String contact_person_country_code = "";
    }
}
