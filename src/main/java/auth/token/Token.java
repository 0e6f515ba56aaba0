/*
 * Holds one string and bases equality, hash code and text form on that string alone, so two
 * instances with equal strings (or both null) are interchangeable as map or set keys.
 */
package auth.token;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class Token {

    public String token;

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof Token)) {
            return false;
        }
        Token token1 = (Token) obj;
        return Objects.equal(token, token1.token);
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array of the same field keeps hashCode consistent with equals,
        // including when token is null.
        return Arrays.hashCode(new Object[]{token});
    }

    @Override
    public final String toString() {

        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", token);
        final String str = helper.toString();
        return str;
    }
}
