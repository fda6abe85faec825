// Stand-in for the installer framework's SolarisPkginfoExtra, which is not served by any registry.
package com.installshield.wizard.platform.solaris.extra;

public class SolarisPkginfoExtra {

    private String pkg;

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }
}
