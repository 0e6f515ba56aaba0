/*
 * Holds a username and password; both filling constructors set the two fields, while the
 * no-argument one leaves them null.
 */
package com.evravan.jewelflowpro.common.models;

public final class Credentials {
    public String username;
    public String password;

    public Credentials(String str, String str2) {
        this.username = str;
        this.password = str2;
    }

    public Credentials(int i, String str, String str2) {
        this.username = str;
        this.password = str2;
    }

    public Credentials() {
    }
}
