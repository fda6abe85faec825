/*
 * Tests LegacySolarisRegistryServiceImpl, which keeps registered software objects as package
 * directories under /var/sadm/pkg, each with a pkginfo file of KEY=value lines. Objects are
 * registered with insertIntoVPD and reach disk when finalizeRegistry is called. Results are then
 * checked through a new service built by service(), or in the files themselves. clean() removes
 * the test packages around each test. logged gathers what the service reports through logEvent,
 * and several tests expect it to stay empty.
 */
package com.installshield.wizard.platform.legacysolaris;

import static org.junit.Assert.*;

import com.installshield.product.LegacyGenericSoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.Services;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs as root against the real /var/sadm/pkg, on packages named ISzzjut* that it removes. */
public class LegacySolarisRegistryServiceImplTest {

    private static final File PKG = new File("/var/sadm/pkg");

    private Vector logged = new Vector();

    /**
     * Runs before and after each test, so leftovers of an aborted run are cleared and no test
     * package stays behind. mkdirs makes sure the folder exists, since listFiles gives null for a
     * missing one.
     */
    @Before
    @After
    public void clean() throws Exception {
        PKG.mkdirs();
        File[] dirs = PKG.listFiles();
        for (int i = 0; i < dirs.length; i++)
            if (dirs[i].getName().startsWith("ISzzjut"))
                new FileService().deleteDirectory(dirs[i].getPath(), false, true);
    }

    /**
     * Each call makes a fresh service, so a second one in the same test sees only what an earlier
     * one wrote in finalizeRegistry. The override puts each logged message, which may be an
     * exception, into logged. The file service is attached before initializeRegistry runs.
     */
    private LegacySolarisRegistryServiceImpl service() throws Exception {
        LegacySolarisRegistryServiceImpl s = new LegacySolarisRegistryServiceImpl() {
            protected void logEvent(Object source, String type, Object message) {
                logged.addElement(message);
            }
        };
        Services services = new Services();
        services.putService("fileService", new FileService());
        s.setServices(services);
        s.initializeRegistry();
        return s;
    }

    /**
     * Minor, update and maintenance are fixed at 2, 3 and 4. Key equality compares only the UID,
     * the four version parts and the instance, not the formatted string, so assertKey checks that
     * string on its own.
     */
    private static SoftwareObjectKey key(String uid, String major, String formatted, int instance) {
        SoftwareVersion v = new SoftwareVersion();
        v.setMajor(major);
        v.setMinor("2");
        v.setUpdate("3");
        v.setMaintenance("4");
        v.setFormatted(formatted);
        SoftwareObjectKey k = new SoftwareObjectKey();
        k.setUID(uid);
        k.setVersion(v);
        k.setInstance(instance);
        return k;
    }

    /**
     * The name carries the instance, so instances can be told apart when read back. Passing true
     * marks the object as modified, to be written when the registry is finalized.
     */
    private static LegacyGenericSoftwareObject register(LegacySolarisRegistryServiceImpl s, SoftwareObjectKey key) {
        LegacyGenericSoftwareObject o = new LegacyGenericSoftwareObject();
        o.setKey(key);
        o.setName("name " + key.getInstance());
        o.setDisplayName("Display");
        s.insertIntoVPD(key, o, true);
        return o;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static void assertKey(SoftwareObjectKey expected, SoftwareObjectKey actual) {
        assertEquals(expected, actual);
        assertEquals(expected.getVersion().getFormatted(), actual.getVersion().getFormatted());
    }

    @Test
    public void registeredObjectsAreWrittenAsPackagesAndReadBack() throws Exception {
        LegacySolarisRegistryServiceImpl s = service();
        SoftwareObjectKey key = key("zzjutaproduct", "1", "1.2 beta", 1);
        LegacyGenericSoftwareObject o = register(s, key);
        // These values are set after insertIntoVPD, yet the reread below expects every one of
        // them, so the object must be written as it stands at finalizeRegistry.
        o.setDescription("desc");
        o.setVendor("vendor");
        o.setVendorWebsite("http://localhost/");
        o.setProductNumber("42");
        o.setInstallLocation("/opt/a");
        o.setUninstaller("/opt/a/uninstall");
        o.setPubliclyShareable(true);
        o.setActive(true);
        o.setInstallStatus(3);
        SoftwareObjectReference ref = new SoftwareObjectReference();
        ref.setKey(key("zzjutb.lib", "5", "5.0 final", 1));
        ref.setResolutionPreference(7);
        ref.setDisplayName("Lib B");
        // The same reference is passed twice, and both copies must come back.
        o.setRequired(new SoftwareObjectReference[] { ref, ref });
        o.setParents(new SoftwareObjectKey[] { key("zzjutc.p", "6", "6", 1), key("zzjutd.p", "7", "7", 3) });
        SoftwareObjectKey second = key("zzjutaproduct", "1", "", 2);
        register(s, second);
        s.finalizeRegistry();

        // UID zzjutaproduct with instance 1 is expected under ISzzjutap, while instance 2 gets the
        // suffix .2.
        File dir = new File(PKG, "ISzzjutap");
        assertTrue(new File(dir, "pkginfo").isFile());
        assertTrue(read(new File(dir, "install/preremove")).endsWith("\nexit 1\n"));
        assertTrue(new File(dir, "save").isDirectory());
        assertTrue(new File(PKG, "ISzzjutap.2/pkginfo").isFile());

        LegacySolarisRegistryServiceImpl t = service();
        SoftwareObject r = t.getSoftwareObject(key);
        assertKey(key, r.getKey());
        assertEquals("name 1", r.getName());
        assertEquals("Display", r.getDisplayName());
        assertEquals("desc", r.getDescription());
        assertEquals("vendor", r.getVendor());
        assertEquals("http://localhost/", r.getVendorWebsite());
        assertEquals("42", r.getProductNumber());
        assertEquals("/opt/a", r.getInstallLocation());
        assertEquals("/opt/a/uninstall", r.getUninstaller());
        assertTrue(r.isPubliclyShareable());
        assertTrue(r.isActive());
        assertEquals(3, r.getInstallStatus());
        assertEquals(2, r.getRequired().length);
        assertKey(ref.getKey(), r.getRequired()[1].getKey());
        assertEquals(7, r.getRequired()[1].getResolutionPreference());
        assertEquals("Lib B", r.getRequired()[1].getDisplayName());
        assertEquals(2, r.getParents().length);
        assertKey(o.getParents()[1], r.getParents()[1]);
        assertEquals("name 2", t.getSoftwareObject(second).getName());
        assertTrue(logged.isEmpty());
    }

    @Test
    public void readPassesOverForeignPackagesAndLogsBrokenOnes() throws Exception {
        String common = "PKGINST=ISzzjut\nVERSION=1.2.3.4.DSP=\nISJE_PARENTS=\n";
        // Unlike the good package, this one has no ISJE_NAME line, and it is expected to be
        // skipped with no log entry.
        pkginfo("ISzzjutf", "ISJE_UID=zzjutforeign\n" + common);
        // A non-numeric ISJE_REQUIRED_COUNT must drop this package and log its
        // NumberFormatException as the only message.
        pkginfo("ISzzjutb", "ISJE_UID=zzjutbroken\nISJE_NAME=B\nISJE_REQUIRED_COUNT=two\n" + common);
        pkginfo("ISzzjutg", "ISJE_UID=zzjutgood\nISJE_NAME=G\n" + common);

        LegacySolarisRegistryServiceImpl s = service();

        assertNull(s.getSoftwareObject(key("zzjutforeign", "1", "", 1)));
        assertNull(s.getSoftwareObject(key("zzjutbroken", "1", "", 1)));
        assertEquals("G", s.getSoftwareObject(key("zzjutgood", "1", "", 1)).getDisplayName());
        assertEquals(1, logged.size());
        assertTrue(logged.get(0) instanceof NumberFormatException);
    }

    /**
     * Writes a leading comment line, which the reader must pass over. The directory is made first
     * because FileOutputStream does not create folders.
     */
    private static void pkginfo(String pkg, String text) throws Exception {
        new File(PKG, pkg).mkdir();
        FileOutputStream out = new FileOutputStream(new File(PKG, pkg + "/pkginfo"));
        out.write(("# test\n" + text).getBytes());
        out.close();
    }

    @Test
    public void removeDeletesThePackageOfThatInstance() throws Exception {
        LegacySolarisRegistryServiceImpl s = service();
        SoftwareObjectKey first = key("zzjuteproduct", "1", "", 1);
        SoftwareObjectKey second = key("zzjuteproduct", "1", "", 2);
        register(s, first);
        register(s, second);
        s.finalizeRegistry();

        // The new service loads both instances from disk before the second is removed, so the
        // removal acts on packages that already exist.
        s = service();
        s.removeSoftwareObject(second);
        s.finalizeRegistry();

        assertFalse(new File(PKG, "ISzzjutep.2").exists());
        assertTrue(new File(PKG, "ISzzjutep/pkginfo").exists());
        assertTrue(logged.isEmpty());
    }

    @Test
    public void updateKeepsThePackageAndRewritesItsVersion() throws Exception {
        LegacySolarisRegistryServiceImpl s = service();
        SoftwareObjectKey oldKey = key("zzjutuproduct", "1", "1.2", 1);
        SoftwareObjectKey newKey = key("zzjutuproduct", "2", "2.2", 1);
        register(s, oldKey);
        s.finalizeRegistry();

        s = service();
        assertEquals(newKey, s.updateSoftwareObjectKeyVersion(oldKey, newKey));
        s.finalizeRegistry();

        // The VERSION line is built from newKey: major 2, then the fixed 2, 3 and 4, then .DSP=
        // and the formatted 2.2, giving 2.2.3.4.DSP=2.2. The directory name stays the same because
        // the UID does.
        assertTrue(read(new File(PKG, "ISzzjutup/pkginfo")).contains("\nVERSION=2.2.3.4.DSP=2.2\n"));
        s = service();
        assertNull(s.getSoftwareObject(oldKey));
        assertEquals("Display", s.getSoftwareObject(newKey).getDisplayName());
        assertTrue(logged.isEmpty());
    }

    @Test
    public void scoreIsZeroUnlessRoot() throws Exception {
        String user = System.getProperty("user.name");
        // Faking user.name as nobody is expected to give a score of 0. The finally restores the
        // real name so later tests in the same JVM see it.
        System.setProperty("user.name", "nobody");
        try {
            assertEquals(0, service().getSystemCompatibility());
        } finally {
            System.setProperty("user.name", user);
        }
    }
}
