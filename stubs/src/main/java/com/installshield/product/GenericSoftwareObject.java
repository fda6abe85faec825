// Stand-in for the installer framework's GenericSoftwareObject, which is not served by any
// registry.
package com.installshield.product;

import java.util.Dictionary;
import java.util.Hashtable;

public class GenericSoftwareObject implements SoftwareObject {

    private SoftwareObjectKey key;
    private String name;
    private String displayName;
    private String description;
    private String vendor;
    private String vendorWebsite;
    private String productNumber;
    private String installLocation;
    private String[] sources = new String[0];
    private SoftwareObjectReference[] required = new SoftwareObjectReference[0];
    private SoftwareObjectKey[] parents = new SoftwareObjectKey[0];
    private SoftwareVersion[] compatibleVersions = new SoftwareVersion[0];
    private boolean publiclyShareable;
    private String uninstaller;
    private boolean active;
    private int installStatus;
    private Dictionary extendedProperties = new Hashtable();

    public SoftwareObjectKey getKey() {
        return key;
    }

    public void setKey(SoftwareObjectKey key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendorWebsite() {
        return vendorWebsite;
    }

    public void setVendorWebsite(String vendorWebsite) {
        this.vendorWebsite = vendorWebsite;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }

    public SoftwareObjectReference[] getRequired() {
        return required;
    }

    public void setRequired(SoftwareObjectReference[] required) {
        this.required = required;
    }

    public SoftwareObjectKey[] getParents() {
        return parents;
    }

    public void setParents(SoftwareObjectKey[] parents) {
        this.parents = parents;
    }

    public SoftwareVersion[] getCompatibleVersions() {
        return compatibleVersions;
    }

    public void setCompatibleVersions(SoftwareVersion[] compatibleVersions) {
        this.compatibleVersions = compatibleVersions;
    }

    public boolean isPubliclyShareable() {
        return publiclyShareable;
    }

    public void setPubliclyShareable(boolean publiclyShareable) {
        this.publiclyShareable = publiclyShareable;
    }

    public String getUninstaller() {
        return uninstaller;
    }

    public void setUninstaller(String uninstaller) {
        this.uninstaller = uninstaller;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public Dictionary getExtendedProperties() {
        return extendedProperties;
    }
}
