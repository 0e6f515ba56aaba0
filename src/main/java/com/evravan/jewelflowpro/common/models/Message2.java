/*
 * Holds a message's title, body, id and name, all starting as empty strings rather than null.
 */
package com.evravan.jewelflowpro.common.models;

public final class Message2 {
    public String title = "";
    public String body = "";
    public String id = "";
    public String name = "";
}
