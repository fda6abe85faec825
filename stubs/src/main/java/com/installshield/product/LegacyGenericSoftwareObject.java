// Stand-in for the installer framework's LegacyGenericSoftwareObject, which is not served by any
// registry.
package com.installshield.product;

public class LegacyGenericSoftwareObject extends GenericSoftwareObject implements
        LegacySoftwareObject {
}
