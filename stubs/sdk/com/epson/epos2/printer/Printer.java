// Stand-in for the Epson ePOS2 SDK's Printer (com.epson.epos2.printer.Printer), which is not
// served here. Only the members the app calls. Commands are buffered; sendData records the text
// of the job (read it with printedJobs()) and reports success to the ReceiveListener on a worker
// thread, as the SDK does.
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2CallbackCode;
import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Printer {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PARAM_DEFAULT = -2;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int CUT_FEED = 1;

    private static final List<String> PRINTED = Collections.synchronizedList(new ArrayList<>());
    private static int jobCount;
    /** Targets that another client is printing on: beginTransaction refuses them (tests may change it). */
    public static final java.util.Set<String> BUSY = Collections.synchronizedSet(new java.util.HashSet<>());

    private final StringBuilder buffer = new StringBuilder();
    private ReceiveListener listener;
    private String target;

    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
        if (context == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
    }

    /** The text of every job sent so far, oldest first (for tests). */
    public static List<String> printedJobs() {
        synchronized (PRINTED) {
            return new ArrayList<>(PRINTED);
        }
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.listener = listener;
    }

    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || target.isEmpty()) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        if (this.target != null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        this.target = target;
    }

    public void disconnect() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        target = null;
    }

    public void beginTransaction() throws Epos2Exception {
        requireConnected();
        if (BUSY.contains(target)) {
            throw new Epos2Exception(Epos2Exception.ERR_PROCESSING);
        }
    }

    public void endTransaction() throws Epos2Exception {
        requireConnected();
    }

    public PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo(target != null);
    }

    public void addText(String text) throws Epos2Exception {
        if (text == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        buffer.append(text);
    }

    public void addFeedLine(int lines) throws Epos2Exception {
        for (int i = 0; i < lines; i++) {
            buffer.append('\n');
        }
    }

    // Layout and raw commands change how the text looks, not what is printed.
    public void addTextAlign(int align) throws Epos2Exception {
    }

    public void addTextSize(int width, int height) throws Epos2Exception {
    }

    public void addTextSmooth(int smooth) throws Epos2Exception {
    }

    public void addCommand(byte[] data) throws Epos2Exception {
        if (data == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
    }

    public void addCut(int type) throws Epos2Exception {
    }

    public void clearCommandBuffer() {
        buffer.setLength(0);
    }

    public void sendData(int timeout) throws Epos2Exception {
        requireConnected();
        final String jobId;
        synchronized (PRINTED) {
            PRINTED.add(buffer.toString());
            jobId = "job" + (++jobCount);
        }
        buffer.setLength(0);
        final ReceiveListener receiver = listener;
        final PrinterStatusInfo status = getStatus();
        if (receiver != null) {
            new Thread(() -> receiver.onPtrReceive(Printer.this, Epos2CallbackCode.CODE_SUCCESS, status, jobId)).start();
        }
    }

    private void requireConnected() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
    }
}
