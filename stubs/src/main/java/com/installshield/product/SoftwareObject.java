// Stand-in for the installer framework's SoftwareObject, which is not served by any registry.
package com.installshield.product;

public interface SoftwareObject {

    SoftwareObjectKey getKey();

    String getName();

    String getDisplayName();

    String getDescription();

    String getVendor();

    String getVendorWebsite();

    String getProductNumber();

    String getInstallLocation();

    String[] getSources();

    SoftwareObjectReference[] getRequired();

    SoftwareObjectKey[] getParents();

    SoftwareVersion[] getCompatibleVersions();

    boolean isPubliclyShareable();

    String getUninstaller();

    boolean isActive();

    int getInstallStatus();
}
