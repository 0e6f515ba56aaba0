// Stand-in for the Epson ePOS2 SDK (com.epson.epos2), which is not served here: the discovery
// callback.
package com.epson.epos2.discovery;

public interface DiscoveryListener {
    void onDiscovery(DeviceInfo deviceInfo);
}
