// Stand-in for the installer framework's holder of named services, which is not served by any
// registry.
package com.installshield.wizard.service;

import java.util.Hashtable;

public class Services {

    private Hashtable services = new Hashtable();

    public void putService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) throws ServiceException {
        Object service = services.get(name);
        if (service == null)
            throw new ServiceException("No service registered as " + name);
        return service;
    }
}
