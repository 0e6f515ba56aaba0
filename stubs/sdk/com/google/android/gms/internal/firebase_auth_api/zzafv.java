// Stand-in for Firebase Auth's action-code info (com.google.firebase:firebase-auth is not served),
// read by the app.push.AppUtils(zzafv) constructor. Only the members called there; an empty info
// (no operation, no e-mails). Own code.
package com.google.android.gms.internal.firebase_auth_api;

public class zzafv {
    /** Multi-factor info of the action, or null. */
    public Object zza() {
        return null;
    }

    /** The e-mail address. */
    public String zzb() {
        return "";
    }

    /** The new e-mail address. */
    public String zzc() {
        return "";
    }

    /** The operation name (PASSWORD_RESET, VERIFY_EMAIL, ...). */
    public String zzd() {
        return "";
    }

    /** Whether the info names a multi-factor action. */
    public boolean zze() {
        return false;
    }

    /** Whether multi-factor info is present. */
    public boolean zzf() {
        return false;
    }

    /** Whether a new e-mail address is present. */
    public boolean zzg() {
        return false;
    }

    /** Whether an operation is present. */
    public boolean zzh() {
        return false;
    }
}
