// Stand-in for the installer framework's FileUtils, which is not served by any registry.
package com.installshield.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int read;
        while ((read = in.read(buf)) != -1)
            out.write(buf, 0, read);
    }
}
