// Stand-in for the installer framework's SystemCompatability, which is not served by any registry.
package com.installshield.wizard.platform.solaris.util;

public class SystemCompatability {

    /**
     * How well the running system supports the Solaris platform: positive on SunOS or Solaris,
     * 0 elsewhere.
     */
    public static int getScore() {
        String os = System.getProperty("os.name", "");
        if (os.equalsIgnoreCase("SunOS") || os.equalsIgnoreCase("Solaris"))
            return 100;
        return 0;
    }
}
