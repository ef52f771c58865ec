// Stand-in for the Baidu location SDK's options: whether LocationClient looks up the address, and
// whether it stops after the first result.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;
    boolean onceLocation;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }
}
