/*
 * Rebuilds a GoogleSignInAccount from a Parcel by reading tagged fields in a loop until the parcel
 * position reaches the value stored in objectEnd. It then passes every collected value to the
 * GoogleSignInAccount constructor. Fields the parcel never supplies keep their defaults: null for
 * the objects, 0 for versionCode and expirationTimeSecs. newArray supplies typed arrays of the
 * requested size.
 */
package auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class GoogleSignInAccountCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.q(parcel);
        int versionCode = 0;
        String id = null;
        String idToken = null;
        String email = null;
        String displayName = null;
        Uri photoUrl = null;
        String serverAuthCode = null;
        String obfuscatedIdentifier = null;
        ArrayList grantedScopes = null;
        String givenName = null;
        String familyName = null;
        long expirationTimeSecs = 0;
        while (parcel.dataPosition() < objectEnd) {
            int header = parcel.readInt();
            // Casting the header to char keeps only its low 16 bits, and that part alone picks the
            // case. For example, a header of 0x00080004 has low bits 4 and lands in the email
            // case. The char cases '\b', '\t', '\n' and '\f' are ids 8, 9, 10 and 12.
            switch ((char) header) {
                case 1:
                    versionCode = SafeParcelReader.l(header, parcel);
                    break;
                case 2:
                    id = SafeParcelReader.d(header, parcel);
                    break;
                case 3:
                    idToken = SafeParcelReader.d(header, parcel);
                    break;
                case 4:
                    email = SafeParcelReader.d(header, parcel);
                    break;
                case 5:
                    displayName = SafeParcelReader.d(header, parcel);
                    break;
                case 6:
                    photoUrl = SafeParcelReader.c(parcel, header, Uri.CREATOR);
                    break;
                case 7:
                    serverAuthCode = SafeParcelReader.d(header, parcel);
                    break;
                case '\b':
                    expirationTimeSecs = SafeParcelReader.m(header, parcel);
                    break;
                case '\t':
                    obfuscatedIdentifier = SafeParcelReader.d(header, parcel);
                    break;
                case '\n':
                    grantedScopes = SafeParcelReader.g(parcel, header, Scope.CREATOR);
                    break;
                case 11:
                    givenName = SafeParcelReader.d(header, parcel);
                    break;
                case '\f':
                    familyName = SafeParcelReader.d(header, parcel);
                    break;
                // Any id not listed goes to SafeParcelReader.p, and the loop carries on from
                // wherever that call leaves the parcel position.
                default:
                    SafeParcelReader.p(header, parcel);
                    break;
            }
        }
        SafeParcelReader.h(objectEnd, parcel);
        return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
    }

    @Override
    public final Object[] newArray(int size) {
        return new GoogleSignInAccount[size];
    }
}
