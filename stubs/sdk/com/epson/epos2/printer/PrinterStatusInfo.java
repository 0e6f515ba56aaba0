// Stand-in for the Epson ePOS2 SDK (com.epson.epos2), which is not served here: a printer status
// snapshot. The stand-in printer is online with paper and no errors while connected.
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    private final int connection;
    private final int online;

    PrinterStatusInfo(boolean connected) {
        this.connection = connected ? Printer.TRUE : Printer.FALSE;
        this.online = connected ? Printer.TRUE : Printer.FALSE;
    }

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return online;
    }

    public int getCoverOpen() {
        return Printer.FALSE;
    }

    // 0: paper OK
    public int getPaper() {
        return 0;
    }

    public int getPaperFeed() {
        return Printer.FALSE;
    }

    public int getPanelSwitch() {
        return Printer.FALSE;
    }

    // 0: no error
    public int getErrorStatus() {
        return 0;
    }

    // 0: no recoverable error
    public int getAutoRecoverError() {
        return 0;
    }

    // 6: full (BATTERY_LEVEL_6)
    public int getBatteryLevel() {
        return 6;
    }
}
