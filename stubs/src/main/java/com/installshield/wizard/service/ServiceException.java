// Stand-in for the installer framework's ServiceException, which is not served by any registry.
package com.installshield.wizard.service;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
