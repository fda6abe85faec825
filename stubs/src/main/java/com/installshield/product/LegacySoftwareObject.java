// Stand-in for the installer framework's LegacySoftwareObject, which is not served by any registry.
package com.installshield.product;

public interface LegacySoftwareObject extends SoftwareObject {
}
