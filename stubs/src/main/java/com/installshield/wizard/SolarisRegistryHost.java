// Stand-in for the installer framework's host, which loads the registry service: it hands the
// service its services, initializes it, does one action and finalizes it.
package com.installshield.wizard;

import com.installshield.product.LegacyGenericSoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.platform.legacysolaris.LegacySolarisRegistryServiceImpl;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.Services;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

public class SolarisRegistryHost {

    public static void main(String[] args) throws ServiceException {
        String action = args.length > 0 ? args[0] : "";
        boolean twoArgs = action.equals("remove");
        if (args.length != (twoArgs ? 3 : 4)
                || !(twoArgs || action.equals("register") || action.equals("update"))) {
            System.err.println("Usage: SolarisRegistryHost register UID VERSION NAME"
                    + " | update UID OLDVERSION NEWVERSION | remove UID VERSION");
            System.exit(1);
        }
        // On Solaris the system has the package database.
        new File("/var/sadm/pkg").mkdirs();

        LegacySolarisRegistryServiceImpl service = new LegacySolarisRegistryServiceImpl();
        Services services = new Services();
        services.putService("fileService", new FileService());
        service.setServices(services);
        System.out.println("system compatibility: " + service.getSystemCompatibility());
        service.initializeRegistry();

        SoftwareObjectKey key = key(args[1], args[2]);
        if (action.equals("register")) {
            LegacyGenericSoftwareObject obj = new LegacyGenericSoftwareObject();
            obj.setKey(key);
            obj.setName(args[3]);
            obj.setDisplayName(args[3]);
            service.insertIntoVPD(key, obj, true);
            System.out.println("registered " + key);
        } else if (action.equals("update")) {
            System.out.println("updated " + key + " to "
                    + service.updateSoftwareObjectKeyVersion(key, key(args[1], args[3])));
        } else if (service.getSoftwareObject(key) == null) {
            System.out.println("no such object: " + key);
        } else {
            service.removeSoftwareObject(key);
            System.out.println("removed " + key);
        }
        service.finalizeRegistry();
    }

    /** A key with instance 1; version is major.minor.update.maintenance. */
    private static SoftwareObjectKey key(String uid, String version) {
        String[] parts = (version + "...").split("\\.", -1);
        SoftwareVersion v = new SoftwareVersion();
        v.setMajor(parts[0]);
        v.setMinor(parts[1]);
        v.setUpdate(parts[2]);
        v.setMaintenance(parts[3]);
        v.setFormatted(version);
        SoftwareObjectKey k = new SoftwareObjectKey();
        k.setUID(uid);
        k.setVersion(v);
        k.setInstance(1);
        return k;
    }
}
