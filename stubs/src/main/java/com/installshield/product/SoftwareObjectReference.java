// Stand-in for the installer framework's SoftwareObjectReference, which is not served by any
// registry.
package com.installshield.product;

public class SoftwareObjectReference {

    private SoftwareObjectKey key;
    private String[] sources;
    private int resolutionPreference;
    private String displayName;

    public SoftwareObjectKey getKey() {
        return key;
    }

    public void setKey(SoftwareObjectKey key) {
        this.key = key;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public int getResolutionPreference() {
        return resolutionPreference;
    }

    public void setResolutionPreference(int resolutionPreference) {
        this.resolutionPreference = resolutionPreference;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
