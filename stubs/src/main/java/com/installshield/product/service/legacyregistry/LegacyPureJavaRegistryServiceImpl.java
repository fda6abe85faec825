// Stand-in for the installer framework's registry core, which is not served by any registry.
// It holds the registered software objects in memory.
package com.installshield.product.service.legacyregistry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.Services;

import java.util.Enumeration;
import java.util.Hashtable;

public class LegacyPureJavaRegistryServiceImpl {

    private Hashtable registry = new Hashtable();
    private Hashtable modified = new Hashtable();
    private Services services;

    public void initializeRegistry() throws ServiceException {
        registry.clear();
        modified.clear();
    }

    public LegacySoftwareObject getSoftwareObject(SoftwareObjectKey key)
            throws ServiceException {
        return (LegacySoftwareObject) registry.get(key);
    }

    /** Stores obj under key; a modified object is written back when the registry is finalized. */
    public void insertIntoVPD(SoftwareObjectKey key, LegacySoftwareObject obj,
            boolean isModified) {
        registry.put(key, obj);
        if (isModified)
            modified.put(key, obj);
    }

    protected Enumeration getModifiedSoftwarePackages() {
        return modified.elements();
    }

    public void removeSoftwareObject(SoftwareObjectKey key)
            throws ServiceException {
        registry.remove(key);
        modified.remove(key);
    }

    public SoftwareObjectKey updateSoftwareObjectKeyVersion(
            SoftwareObjectKey existingKey, SoftwareObjectKey newKey)
            throws ServiceException {
        LegacySoftwareObject obj = getSoftwareObject(existingKey);
        if (obj == null)
            throw new ServiceException("No software object " + existingKey);
        removeSoftwareObject(existingKey);
        ((GenericSoftwareObject) obj).setKey(newKey);
        insertIntoVPD(newKey, obj, true);
        return newKey;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    protected void logEvent(Object source, String type, Object message) {
        System.err.println(type + ": " + source.getClass().getName() + ": " + message);
        if (message instanceof Throwable)
            ((Throwable) message).printStackTrace();
    }
}
