/*
 * Holds a name, value and code, each set by its own plain setter or directly through the public
 * field.
 */
package com.evravan.jewelflowpro.common.models;

public final class CodeEntry {
    public String name;
    public String value;
    public String code;

    public final void setName(String str) {
        this.name = str;
    }

    public final void setCode(String str) {
        this.code = str;
    }

    public final void setValue(String str) {
        this.value = str;
    }
}
