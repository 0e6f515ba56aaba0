// Stand-in for the Epson ePOS2 SDK (com.epson.epos2), which is not served here: the result code
// passed to ReceiveListener.
package com.epson.epos2;

public class Epos2CallbackCode {
    public static final int CODE_SUCCESS = 0;
}
