/*
 * Value holder for three device identifiers and a support flag, built by OaidHelper; toString puts
 * them one per line for logging.
 */
package app.ads;

import androidx.annotation.NonNull;

public class DeviceIdInfo {
    /**
     * The constructor overwrites every empty default, so a null argument leaves a null field.
     */
    public String oaid = "";
    public String vaid = "";
    public String aaid = "";
    public boolean supported = false;

    public DeviceIdInfo(String oaid, String vaid, String aaid, boolean supported) {
        this.oaid = oaid;
        this.vaid = vaid;
        this.aaid = aaid;
        this.supported = supported;
    }

    @NonNull
    @Override
    public String toString() {
        return "support: " + (supported ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";

    }

}
