// Stand-in for the Epson ePOS2 SDK (com.epson.epos2), which is not served here: the print
// result callback.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
