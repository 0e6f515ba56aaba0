// Stand-in for the Epson ePOS2 SDK (com.epson.epos2), which is not served here: the discovery
// filter. The stand-in keeps the values; every known device passes.
package com.epson.epos2.discovery;

public class FilterOption {
    private int deviceType;
    private int epsonFilter;
    private int portType;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setEpsonFilter(int epsonFilter) {
        this.epsonFilter = epsonFilter;
    }

    public void setPortType(int portType) {
        this.portType = portType;
    }
}
