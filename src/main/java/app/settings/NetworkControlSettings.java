/*
 * Holds seven final settings fields and compares them by value. equals checks every field,
 * hashCode folds all of them into one int, and toString prints each one as name=value.
 */
package app.settings;

import java.util.List;

// Network control settings: the on/off switches, the SSIDs to match, the Wi-Fi list mode and
// whether network control logging is enabled.
public final class NetworkControlSettings {
    public final boolean enableNetworkControl;
    public final boolean useOnWifiDisconnect;
    public final boolean useOnWifi;
    public final boolean enableSsidMatching;
    /**
     * Compared and hashed through the list's own equals and hashCode, so lists with the same SSIDs
     * in the same order match; a null list makes equals and hashCode throw NullPointerException.
     */
    public final List<String> ssidList;
    /**
     * As with ssidList, a null value here makes equals and hashCode throw NullPointerException.
     */
    public final String useWifiListMode;
    public final boolean enableNetworkControlLog;


    /**
     * The raw List is stored without a copy, so later changes to the caller's list show through
     * this object.
     */
    public NetworkControlSettings(boolean enableNetworkControl,
                                  boolean useOnWifiDisconnect,
                                  boolean useOnWifi,
                                  boolean enableSsidMatching,
                                  List ssidList,
                                  String useWifiListMode,
                                  boolean enableNetworkControlLog) {
        this.enableNetworkControl = enableNetworkControl;
        this.useOnWifiDisconnect = useOnWifiDisconnect;
        this.useOnWifi = useOnWifi;
        this.enableSsidMatching = enableSsidMatching;
        this.ssidList = ssidList;
        this.useWifiListMode = useWifiListMode;
        this.enableNetworkControlLog = enableNetworkControlLog;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NetworkControlSettings)) {
            return false;
        } else {
            NetworkControlSettings obj = (NetworkControlSettings) other;
            // Booleans are compared with ==, and the list and mode string with equals; the &&
            // chain stops at the first mismatch.
            return this.enableNetworkControl == obj.enableNetworkControl && this.useOnWifiDisconnect == obj.useOnWifiDisconnect && this.useOnWifi == obj.useOnWifi && this.enableSsidMatching == obj.enableSsidMatching && this.ssidList.equals(obj.ssidList) && this.useWifiListMode.equals(obj.useWifiListMode) && this.enableNetworkControlLog == obj.enableNetworkControlLog;
        }
    }

    @Override
    public final int hashCode() {
        // Starts from enableNetworkControl's hash, then for each following field multiplies the
        // running value by 31 and adds that field's hash, ending with enableNetworkControlLog,
        // with int overflow wrapping. Example for the first two fields, both true:
        // Boolean.hashCode(true) is 1231, so 1231 * 31 + 1231 = 39392.
        return Boolean.hashCode(this.enableNetworkControlLog) + (this.useWifiListMode.hashCode() + (this.ssidList.hashCode() + (Boolean.hashCode(this.enableSsidMatching) + (Boolean.hashCode(this.useOnWifi) + (Boolean.hashCode(this.useOnWifiDisconnect) + Boolean.hashCode(this.enableNetworkControl) * 31) * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NetworkControlSettings(enableNetworkControl=");
        sb.append(this.enableNetworkControl);
        sb.append(", useOnWifiDisconnect=");
        sb.append(this.useOnWifiDisconnect);
        sb.append(", useOnWifi=");
        sb.append(this.useOnWifi);
        sb.append(", enableSsidMatching=");
        sb.append(this.enableSsidMatching);
        sb.append(", ssidList=");
        sb.append(this.ssidList);
        sb.append(", useWifiListMode=");
        sb.append(this.useWifiListMode);
        sb.append(", enableNetworkControlLog=");
        sb.append(this.enableNetworkControlLog);
        sb.append(')');
        return sb.toString();
    }
}
