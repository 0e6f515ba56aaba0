package auth.token;

import com.google.android.gms.common.internal.o_2;

import java.util.Arrays;

public final class Token {

    public String token;

    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof Token)) {
            return false;
        }
        Token token1 = (Token) obj;
        return o_2.a(token, token1.token);
    }

    @Override
    public final int hashCode() {
        // Hashes only the token field, the one field equals compares; a null token hashes without
        // throwing.
        return Arrays.hashCode(new Object[]{token});
    }

    @Override
    public final String toString() {

        o_2.a_2 helper = new o_2.a_2(this);
        helper.a(token, "token");
        final String str = helper.toString();
        return str;
    }
}
