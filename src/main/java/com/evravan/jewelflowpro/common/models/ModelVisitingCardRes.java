package com.evravan.jewelflowpro.common.models;

/** Reply of Finalize/upload_visiting_card (Gson): ack and the stored names of the two cards. */
public class ModelVisitingCardRes {
    private String ack;
    private String return_card_1;
    private String return_card_2;

    public String getAck() {
        return ack;
    }

    public String getReturn_card_1() {
        return return_card_1;
    }

    public String getReturn_card_2() {
        return return_card_2;
    }
}
