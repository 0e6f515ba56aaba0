/*
 * Holds two three-byte command sequences, named for bold on and bold off, which differ only in
 * their last byte.
 */
package app.printer2;

public final class PrinterEscCodes {

    public static final byte[] boldOn = new byte[]{27, 69, 1};
    public static final byte[] boldOff = new byte[]{27, 69, 0};
}
