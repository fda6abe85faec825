// Stand-in for the installer framework's SoftwareObjectKey, which is not served by any registry.
package com.installshield.product;

public class SoftwareObjectKey {

    private String uid;
    private SoftwareVersion version;
    private int instance;

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public SoftwareVersion getVersion() {
        return version;
    }

    public void setVersion(SoftwareVersion version) {
        this.version = version;
    }

    public int getInstance() {
        return instance;
    }

    public void setInstance(int instance) {
        this.instance = instance;
    }

    /** Equal when the UID, the instance and the four version parts are equal. */
    public boolean equals(Object o) {
        if (!(o instanceof SoftwareObjectKey))
            return false;
        return toString().equals(o.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return uid + ":" + version.getMajor() + "." + version.getMinor() + "."
                + version.getUpdate() + "." + version.getMaintenance() + ":" + instance;
    }
}
