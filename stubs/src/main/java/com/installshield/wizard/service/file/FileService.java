// Stand-in for the installer framework's FileService, which is not served by any registry.
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class FileService {

    /**
     * Deletes the directory dir. When onlyIfEmpty is set, a directory that holds anything is left
     * alone; otherwise its contents go too when recursive is set. A missing directory is no error.
     */
    public void deleteDirectory(String dir, boolean onlyIfEmpty, boolean recursive)
            throws ServiceException {
        File f = new File(dir);
        File[] files = f.listFiles();
        if (files == null)
            return;
        if (files.length > 0 && onlyIfEmpty)
            return;
        if (recursive) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    deleteDirectory(files[i].getPath(), false, true);
                else if (!files[i].delete())
                    throw new ServiceException("Can't delete " + files[i]);
            }
        }
        if (!f.delete())
            throw new ServiceException("Can't delete " + dir);
    }
}
