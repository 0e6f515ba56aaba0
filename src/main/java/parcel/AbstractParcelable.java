/*
 * A base for SafeParcelable types that reports describeContents as 0, which means no special
 * contents such as file descriptors.
 */
package parcel;

public abstract class AbstractParcelable implements SafeParcelable {
    @Override
    public final int describeContents() {
        return 0;
    }
 }
