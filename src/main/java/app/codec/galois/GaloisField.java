/*
 * Answers multiplication, addition and inversion in the field with table lookups. The tables are
 * built once, in the constructor. INSTANCE is a shared ready-made field. Every argument must lie
 * in 0..928, or a table index goes out of bounds.
 */
package app.codec.galois;

import app.feature.DataHolder;

/**
 * Arithmetic in the prime field GF(929), using exponent and logarithm
 * tables built from the generator 3.
 */
public final class GaloisField {
    public final DataHolder zero;
    public final DataHolder one;

    public final int[] expTable;
    public final int[] logTable;

    public static final GaloisField INSTANCE = new GaloisField();

    public GaloisField() {
        expTable = new int[929];
        logTable = new int[929];
        int i = 1;
        // The loop fills 929 entries. Because 929 is prime, 3^928 mod 929 is 1, so expTable[928]
        // equals expTable[0].
        for (int ex = 0; ex < 929; ex++) {
            expTable[ex] = i;
            i = (i * 3) % 929;
        }
        // The loop stops at 928 so that logTable[1] stays 0 instead of being overwritten by the
        // repeated 1 at index 928.
        for (int log = 0; log < 928; log++) {
            logTable[expTable[log]] = log;
        }
        zero = new DataHolder(this, new int[]{0});
        one = new DataHolder(this, new int[]{1});
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        } else {
            // Example: multiply(3, 9) adds the logs 1 and 2 to get expTable[3] = 27.
            int l = (logTable[a] + logTable[b]) % (929 - 1);
            return expTable[l];
        }
    }

    public final int add(int a, int b) {
        return (a + b) % 929;
    }

    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // inverse(1) reads index 928, which exists only because the table has 929 entries.
        // inverse(3) gives 310, since 3 * 310 = 930 ≡ 1.
        int inv = 928 - logTable[a];
        return expTable[inv];
    }

}
