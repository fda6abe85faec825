// Stand-in for the installer framework's LogService, which is not served by any registry.
package com.installshield.wizard.service.log;

import com.installshield.wizard.service.ServiceException;

public interface LogService {

    void writeToOutput(String message) throws ServiceException;
}
