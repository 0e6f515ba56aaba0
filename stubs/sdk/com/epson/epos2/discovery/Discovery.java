// Stand-in for the Epson ePOS2 SDK's printer discovery (com.epson.epos2.discovery.Discovery),
// which is not served here. start reports each printer in DEVICES to the listener on a worker
// thread, as the SDK does; tests may change DEVICES.
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Discovery {
    public static final List<DeviceInfo> DEVICES =
            Collections.synchronizedList(new ArrayList<>(Collections.singletonList(new DeviceInfo("TM-m30", "TCP:127.0.0.1"))));

    private static boolean running;

    public static synchronized void start(Context context, FilterOption filter, final DiscoveryListener listener) throws Epos2Exception {
        if (context == null || filter == null || listener == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        if (running) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        running = true;
        final List<DeviceInfo> found;
        synchronized (DEVICES) {
            found = new ArrayList<>(DEVICES);
        }
        new Thread(() -> {
            for (DeviceInfo device : found) {
                synchronized (Discovery.class) {
                    if (!running) {
                        return;
                    }
                }
                listener.onDiscovery(device);
            }
        }).start();
    }

    public static synchronized void stop() throws Epos2Exception {
        running = false;
    }
}
