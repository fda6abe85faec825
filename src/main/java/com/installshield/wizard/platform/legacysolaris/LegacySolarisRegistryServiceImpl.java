/*
 * Keeps the installer's product registry in the Solaris package database under var/sadm/pkg,
 * storing each product as a pkginfo file of KEY=value lines in its own package directory.
 * Initialization scans those directories and turns every pkginfo with an ISJE_NAME entry into a
 * software object inserted into the registry. Finalization deletes the directories of products
 * removed during the run, then rewrites pkginfo, an install/preremove script and a save directory
 * for each modified product. Keys, versions and references are flattened to delimited strings by
 * paired load and write methods that must stay in step. A flag set around key-version updates
 * keeps the updated product out of the deletion queue.
 */
package com.installshield.wizard.platform.legacysolaris;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.LegacyGenericSoftwareObject;
import com.installshield.product.LegacySoftwareObject;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.legacyregistry.LegacyPureJavaRegistryServiceImpl;
import com.installshield.util.FileUtils;
import com.installshield.wizard.platform.solaris.extra.SolarisPkginfoExtra;
import com.installshield.wizard.platform.solaris.util.GenericTokenizer;
import com.installshield.wizard.platform.solaris.util.SystemCompatability;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements the registry service on top of the Solaris package
 * database.
 */

public class LegacySolarisRegistryServiceImpl extends
        LegacyPureJavaRegistryServiceImpl {

    /**
     * Products removed outside a key-version update. writeVPD deletes their package directories,
     * and writeSoftwareObject refuses to rewrite any object still listed here, compared by equals.
     */
    private Vector deleted = new Vector();

    private static final String spaceSeparator = " ";

    /**
     * Absolute path to var/sadm/pkg from the filesystem root; every package directory read,
     * written or deleted here is a direct child of it.
     */
    private static final String solarisProductRegistry = (new File(
            File.separator + "var" + File.separator + "sadm" + File.separator
                    + "pkg")).getAbsolutePath();

    /**
     * Marker that writeSoftwareVersion appends after the four dotted version fields;
     * loadSoftwareVersion searches for DSP= to recover the formatted display text.
     */
    private static final String DISPLAY = "DSP";

    private static final String DISPLAY_DELIM = DISPLAY + "=";

    /**
     * Initialize the registry. This implementation initializes the registry by
     * reading the file from disk.
     * 
     * @exception ServiceException
     *                if an error occurs while initializing.
     */
    public void initializeRegistry() throws ServiceException {
        // readVPD runs after the base initialization, so entries read from pkginfo files are added
        // on top of whatever that step sets up.
        super.initializeRegistry();
        readVPD();
    }

    /**
     * Finalize the registry. This implementation saves the registry data to
     * disk.
     * 
     * @exception ServiceException
     *                if an error occurs while finalizing.
     */

    public void finalizeRegistry() throws ServiceException {
        // Only the package database is written here; the base finalization is not called.
        writeVPD();
    }

    /**
     * Returns the relative score for how well this implementation of the
     * registry service is supported by the system on which it is running. The
     * score is a relative number.
     * 
     * @return 0 if the installer is not running as root.
     */
    public int getSystemCompatibility() {
        // Without a user.name property the default notroot fails the check, so only a root process
        // gets SystemCompatability's score and any other user gets 0.
        String user = System.getProperty("user.name", "notroot");
        if (user.equals("root"))
            return SystemCompatability.getScore();
        else
            return 0;
    }

    /**
     * True only while updateSoftwareObjectKeyVersion runs, so a removal the base update makes
     * through removeSoftwareObject is not queued for directory deletion.
     */
    private boolean removeForUpdate = false;

    public SoftwareObjectKey updateSoftwareObjectKeyVersion(
            SoftwareObjectKey existingKey, SoftwareObjectKey newKey)
            throws ServiceException {
        removeForUpdate = true;
        try {
            return super.updateSoftwareObjectKeyVersion(existingKey, newKey);
        } finally {
            // Cleared in finally so a thrown ServiceException cannot leave later removals
            // unqueued.
            removeForUpdate = false;
        }
    }

    public void removeSoftwareObject(SoftwareObjectKey key)
            throws ServiceException {
        // Captured before the base removal so the removed object itself can be queued; a null
        // result queues nothing.
        LegacySoftwareObject lso = getSoftwareObject(key);
        super.removeSoftwareObject(key);

        if (lso != null && !removeForUpdate)
            deleted.addElement(lso);
    }

    private String keyToString(SoftwareObjectKey k) {
        SoftwareVersion v = k.getVersion();

        StringBuffer sb = new StringBuffer();
        sb.append(" uid = ");
        sb.append(k.getUID());
        sb.append(", major = ");
        sb.append(v.getMajor());
        sb.append(", minor = ");
        sb.append(v.getMinor());
        sb.append(", maint = ");
        sb.append(v.getMaintenance());
        sb.append(", update = ");
        sb.append(v.getUpdate());

        return sb.toString();
    }

    private void readVPD() {
        File dir = new File(solarisProductRegistry);
        String children[] = dir.list();

        Properties p = new Properties();
        // Each child of the package database is treated as a package directory; a failure on one
        // entry is logged and the loop moves on to the next.
        for (int i = 0; i < children.length; i++) {
            try {
                // Cleared on each pass so entries from the previous pkginfo cannot leak into this
                // package's object.
                p.clear();
                // skip entries without a pkginfo file
                File packageDir = new File(dir.getAbsolutePath(), children[i]);
                File pf = new File(packageDir.getAbsolutePath(), "pkginfo");

                if (!pf.exists() || !pf.isFile()) {
                    continue;
                }

                // load and insert into registry
                FileInputStream fis = new FileInputStream(pf);
                try {
                    // Uses the local line parser rather than Properties.load, so values are taken
                    // verbatim with no escape handling.
                    load(p, fis);
                } finally {
                    fis.close();
                }

                // we only care about packages we created or diff enough to have
                // built with our name strings
                if (p.getProperty("ISJE_NAME") != null) {
                    LegacySoftwareObject lso = loadSoftwareObject(p);
                    // Registered under the key built by loadSoftwareObjectKey(Properties) from
                    // ISJE_UID, VERSION and the PKGINST suffix.
                    insertIntoVPD(lso.getKey(), lso, false);
                }
            } catch (Exception e) {
                logEvent(this, "err", e);
            }
        }
    }

    private void writeVPD() {
        // Deletions run before modifications, and one try covers both, so an exception escaping
        // either phase stops all the work after it and is only logged.
        try {
            FileService fs = (FileService) getServices().getService(
                    "fileService");

            // handle deletions
            Enumeration e = deleted.elements();
            while (e.hasMoreElements()) {
                LegacyGenericSoftwareObject lso = (LegacyGenericSoftwareObject) e
                        .nextElement();
                // Same naming rule as writeSoftwareObjectKey, so the directory deleted is the one
                // written: the stored PKG name, else IS plus the first seven UID characters, with
                // .instance appended above instance 1. Example: UID 0123456789 at instance 2 gives
                // IS0123456.2.
                String pkg = getSolarisPackageName(lso);
                if (pkg.length() == 0) {
                    // no solaris package name, 
                    // find it under =is<key.getUID().substring( 0, 7 )>
                    pkg = "IS"+lso.getKey().getUID().substring(0, 7);
                }

                int instance = lso.getKey().getInstance();
                if (instance > 1) {
                    pkg = pkg + "." + instance;
                }
                fs.deleteDirectory(new File(solarisProductRegistry, pkg)
                        .getAbsolutePath(), false, true);
            }

            // handle modifications
            Properties p = new Properties();
            Enumeration softwarePackages = getModifiedSoftwarePackages();
            while (softwarePackages.hasMoreElements()) {
                // p is reused and cleared for each modified object, so no keys carry over from the
                // previous product.
                p.clear();
                writeSoftwareObject(p, (GenericSoftwareObject) softwarePackages
                        .nextElement());
            }
        } catch (Exception e) {
            // write to log
            logEvent(this, "err", e);
        }
    }

    // **************************************************************************
    // SoftwareObject loading
    // **************************************************************************

    private LegacySoftwareObject loadSoftwareObject(Properties p) {

        LegacyGenericSoftwareObject lso = new LegacyGenericSoftwareObject();

        // Missing text fields default to an empty string; ISJE_UNINSTALLER has no default and may
        // stay null.
        lso.setName(p.getProperty("NAME", ""));
        lso.setDisplayName(p.getProperty("ISJE_NAME", ""));
        lso.setDescription(p.getProperty("DESC", ""));
        lso.setVendor(p.getProperty("VENDOR", ""));
        lso.setVendorWebsite(p.getProperty("ISJE_WEB", ""));
        lso.setProductNumber(p.getProperty("ISJE_PRODUCT_NUMBER", ""));

        lso.setInstallLocation(p.getProperty("BASEDIR", ""));
        lso.setSources(loadSources(p.getProperty("ISJE_SOURCES")));
        lso.setRequired(loadRequired(p));
        lso.setParents(loadParents(p));
        lso.setCompatibleVersions(loadCompatibleVersions(p));
        // Absent flags default to not publicly shareable and active.
        lso.setPubliclyShareable(Boolean.valueOf(p.getProperty(
                "ISJE_IS_PUBLICLY_SHAREABLE", new Boolean(false).toString())));
        lso.setUninstaller(p.getProperty("ISJE_UNINSTALLER"));
        lso.setActive(Boolean.valueOf(p.getProperty("ISJE_IS_ACTIVE",
                new Boolean(true).toString())));
        // A non-numeric ISJE_INSTALL_STATUS throws NumberFormatException, which readVPD logs,
        // skipping that package.
        lso.setInstallStatus(Integer.parseInt(p.getProperty(
                "ISJE_INSTALL_STATUS", Integer.toString(0))));
        lso.setKey(loadSoftwareObjectKey(p));

        // keep the solaris package name with the object
        setSolarisPackageName(p, lso);

        return lso;
    }

    private void writeSoftwareObject(Properties p, SoftwareObject swo) {
        // make sure we dont spit a package that we've already deleted
        // could happen if we remove, then add back to VPD
        if (!deleted.contains(swo)) {
            // put the new items first
            p.put("NAME", assertNotNull(swo.getName()));
            // Text values go through assertNotNull because Properties, being a Hashtable, throws
            // NullPointerException on a null value.
            p.put("ISJE_NAME", assertNotNull(swo.getDisplayName()));
            p.put("DESC", assertNotNull(swo.getDescription()));
            p.put("VENDOR", assertNotNull(swo.getVendor()));
            p.put("ISJE_WEB", assertNotNull(swo.getVendorWebsite()));
            p.put("ISJE_PRODUCT_NUMBER", assertNotNull(swo
                    .getProductNumber()));
            p.put("BASEDIR", assertNotNull(swo.getInstallLocation()));
            p.put("ISJE_SOURCES", writeSources(swo.getSources()));
            writeRequired(p, swo.getRequired());
            writeParents(p, swo.getParents());
            writeCompatibleVersions(p, swo.getCompatibleVersions());
            p.put("ISJE_IS_PUBLICLY_SHAREABLE", new Boolean(swo
                    .isPubliclyShareable()).toString());
            p.put("ISJE_UNINSTALLER", assertNotNull(swo
                    .getUninstaller()));
            p.put("ISJE_IS_ACTIVE", new Boolean(swo.isActive()).toString());
            p.put("ISJE_INSTALL_STATUS", Integer.toString(swo
                    .getInstallStatus()));

            // Sets ISJE_UID, VERSION, PKG and PKGINST; the paths below are built from PKGINST, so
            // this must come first.
            writeSoftwareObjectKey(p, swo.getKey());

            // follow up with the optional items
            p.put("CATEGORY", "application");
            p.put("ARCH", System.getProperty("os.arch"));
            p.put("ISJE_VPD_VERSION", "4.5");
            p.put("CLASSES", "none");

            // create new InstallShield directory
            try {
                // Layout is var/sadm/pkg/PKGINST/pkginfo with sibling install and save
                // directories. Any exception in this block is logged as a warning, and writeVPD
                // goes on to the next modified object.
                File pf = new File(new File(solarisProductRegistry, p
                        .getProperty("PKGINST")).getAbsolutePath(), "pkginfo");

                // ensure directory exists
                File directory = new File(pf.getParent());
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // write out file to disk
                FileOutputStream fos = new FileOutputStream(pf
                        .getAbsolutePath());
                // Keys are written sorted, so the file order does not depend on Hashtable
                // iteration order.
                save(
                        p,
                        fos,
                        "VPD  created by InstallShield InstallShield X Universal Installer");
                fos.close();

                // create the install dir as well
                File installDir = new File(new File(solarisProductRegistry, p
                        .getProperty("PKGINST")).getAbsolutePath(), "install");
                // mkdir works here because mkdirs above created the package directory; the check
                // below also accepts an install directory left from an earlier run.
                installDir.mkdir();

                if (installDir.exists() && installDir.isDirectory()) {
                    // The preremove script blocks native removal and points the user to the
                    // product uninstaller.
                    writePreremoveScript(installDir, swo.getUninstaller());
                } else {
                    logEvent(
                            this,
                            "wrn",
                            "'install' directory can't be created while registering the solaris software package - "
                                    + swo.getName());
                }

                File saveDir = new File(new File(solarisProductRegistry, p
                        .getProperty("PKGINST")).getAbsolutePath(), "save");
                saveDir.mkdir();
            } catch (Exception e) {
                // log and go on
                logEvent(this, "wrn", e);
            }
        }
    }

    /**
     * Builds a Bourne shell script that prints a notice and exits with status 1; pkgrm treats a
     * nonzero preremove exit as failure, so the package is not removed by the native tools.
     */
    private void writePreremoveScript(File directory, String uninstallerPath)
            throws IOException {
        StringBuffer contents = new StringBuffer();
        contents.append("#!/bin/sh").append('\n');
        contents.append("echo \"ISMP Multiplatform...\"").append('\n');
        // The uninstaller path appears in the message only when it names an existing file; a null
        // or stale path falls back to the generic notice.
        if (uninstallerPath == null || !new File(uninstallerPath).exists())
            contents
                    .append(
                            "echo \"This Solaris Package should be uninstalled only using the Multiplatform product uninstaller\"")
                    .append('\n');
        else
            contents
                    .append(
                            "echo \"This Solaris Package should be uninstalled only using the Multiplatform product uninstaller located at "
                                    + uninstallerPath + "\"").append('\n');
        contents.append("exit 1").append('\n');

        // write out file to disk
        FileOutputStream fos = new FileOutputStream(new File(directory,
                "preremove"));

        // The script text is encoded with the platform default charset.
        ByteArrayInputStream bais = new ByteArrayInputStream(contents
                .toString().getBytes());
        FileUtils.copy(bais, fos);
        bais.close();
        fos.flush();
        fos.close();
    }

    private String[] loadSources(String s) {
        return new String[0];
    }

    private String writeSources(String[] s) {
        return "";
    }

    private SoftwareObjectReference[] loadRequired(Properties p) {
        SoftwareObjectReference[] required;
        // Entries are numbered from 1: ISJE_REQUIRED_COUNT=2 reads ISJE_REQUIRED.1 and
        // ISJE_REQUIRED.2, each parsed by loadSoftwareObjectReference. A missing count means no
        // required references.
        int count = Integer.parseInt(p.getProperty("ISJE_REQUIRED_COUNT",
                Integer.toString(0)));
        if (count == 0)
            required = new SoftwareObjectReference[0];
        else {
            required = new SoftwareObjectReference[count];
            for (int i = 0; i < count; i++)
                required[i] = loadSoftwareObjectReference(p
                        .getProperty("ISJE_REQUIRED." + (i + 1)));
        }
        return required;
    }

    private void writeRequired(Properties p, SoftwareObjectReference[] refs) {
        // The count is written even when it is zero, matching the 1-based numbering loadRequired
        // reads.
        if (refs.length > 0) {
            p.put("ISJE_REQUIRED_COUNT", Integer.toString(refs.length));
            for (int i = 0; i < refs.length; i++)
                p.put("ISJE_REQUIRED." + (i + 1), writeSoftwareObjectReference(
                        refs[i]));
        } else {
            p.put("ISJE_REQUIRED_COUNT", Integer.toString(0));
        }
    }

    private SoftwareObjectReference loadSoftwareObjectReference(String s) {
        // Fields come in the order key, sources, resolution preference and display name, as
        // writeSoftwareObjectReference joins them.
        GenericTokenizer st = new GenericTokenizer(s, 4, "|");
        SoftwareObjectReference obj = new SoftwareObjectReference();
        // key|sources|resolution preference|display name
        obj.setKey(loadSoftwareObjectKey(st.nextToken()));
        obj.setSources(loadSources(st.nextToken()));
        try {
            obj.setResolutionPreference(Integer.parseInt(st.nextToken()));
        } catch (NumberFormatException e) {
            // A non-numeric resolution preference falls back to 2.
            obj.setResolutionPreference(2);
        }
        obj.setDisplayName(st.nextToken());
        return obj;
    }

    private String writeSoftwareObjectReference(SoftwareObjectReference obj) {
        StringBuffer sb = new StringBuffer();
        sb.append(writeSoftwareObjectKey(obj.getKey())).append("|");
        sb.append(writeSources(obj.getSources())).append("|");
        sb.append(Integer.toString(obj.getResolutionPreference())).append("|");
        sb.append(obj.getDisplayName());
        return sb.toString();
    }

    private SoftwareObjectKey[] loadParents(Properties p) {
        SoftwareObjectKey[] parents;
        // ISJE_PARENTS holds whitespace-separated keys, each decoded by
        // loadSoftwareObjectKey(String).
        StringTokenizer st = new StringTokenizer(p.getProperty("ISJE_PARENTS"));
        Vector vTemp = new Vector();
        while (st.hasMoreTokens())
            vTemp.addElement(loadSoftwareObjectKey(st.nextToken()));
        parents = new SoftwareObjectKey[vTemp.size()];
        vTemp.copyInto(parents);
        return parents;
    }

    private void writeParents(Properties p, SoftwareObjectKey[] parents) {
        StringBuffer sb = new StringBuffer();
        // Each key is followed by a space, so the value ends with one, which StringTokenizer skips
        // when reading it back.
        for (int i = 0; i < parents.length; i++)
            sb.append(writeSoftwareObjectKey(parents[i])).append(spaceSeparator);
        p.put("ISJE_PARENTS", sb.toString());
    }

    private SoftwareObjectKey loadSoftwareObjectKey(String key) {
        // Splits uid:version:instance on colons; getNextToken yields an empty string for a missing
        // field, and an empty or non-numeric instance becomes 1.
        StringTokenizer st = new StringTokenizer(key, ":");
        SoftwareObjectKey k = new SoftwareObjectKey();
        k.setUID(getNextToken(st));
        k.setVersion(loadSoftwareVersion(getNextToken(st)));
        try {
            k.setInstance(Integer.parseInt(getNextToken(st)));
        } catch (NumberFormatException e) {
            k.setInstance(1);
        }
        return k;
    }

    /**
     * Produces uid:version:instance, for example abc123:1.2.3.4.DSP=1.2:2; loadSoftwareObjectKey
     * splits this back on colons, so the version text must not contain one.
     */
    private String writeSoftwareObjectKey(SoftwareObjectKey key) {
        StringBuffer sb = new StringBuffer();
        sb.append(key.getUID()).append(":");
        sb.append(writeSoftwareVersion(key.getVersion())).append(":");
        sb.append(Integer.toString(key.getInstance()));

        return sb.toString();
    }

    /**
     * The instance has no entry of its own and is read from the PKGINST suffix after the first
     * dot: IS0123456.3 gives 3, IS0123456 gives 1, and an unparsable suffix keeps 1.
     */
    private SoftwareObjectKey loadSoftwareObjectKey(Properties p) {
        SoftwareObjectKey k = new SoftwareObjectKey();
        k.setUID(p.getProperty("ISJE_UID"));
        k.setVersion(loadSoftwareVersion(p.getProperty("VERSION")));

        String pkginst = p.getProperty("PKGINST");
        int instance = 1;
        if (pkginst.indexOf(".") > 0) {
            try {
                instance = Integer.parseInt(pkginst.substring(pkginst
                        .indexOf(".") + 1));
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        k.setInstance(instance);
        return k;
    }

    private void writeSoftwareObjectKey(Properties p, SoftwareObjectKey key) {
        // The package name is taken from the registered object, so a package read from disk keeps
        // its directory, while a new product falls back to IS plus the first seven UID characters.
        // If the lookup throws ServiceException, PKG and PKGINST are left unset.
        p.put("ISJE_UID", key.getUID().trim());
        p.put("VERSION", writeSoftwareVersion(key.getVersion()));

        try {
            String pkg = getSolarisPackageName(getSoftwareObject(key));
            if (pkg.length() == 0) {
                // no solaris package name, find it under
                // =is<key.getUID().substring( 0, 7 )>
                pkg = "IS" + key.getUID().substring(0, 7);
            }

            // PKG always holds the base name, while PKGINST carries .instance above instance 1,
            // e.g. PKG IS0123456 with PKGINST IS0123456.2; writeSoftwareObject uses PKGINST as the
            // directory name.
            if (key.getInstance() > 1) {
                p.put("PKGINST", pkg + "." + key.getInstance());
                p.put("PKG", pkg);
            } else {
                p.put("PKGINST", pkg);
                p.put("PKG", pkg);
            }
        } catch (ServiceException e) {
            // ignore
        }
    }

    private SoftwareVersion loadSoftwareVersion(String s) {
        // Reads the dotted fields in the order major, minor, update, maintenance, the same order
        // writeSoftwareVersion uses, so the two fields keep their places on a round trip.
        GenericTokenizer st = new GenericTokenizer(s, 5, ".");
        SoftwareVersion v = new SoftwareVersion();
        v.setMajor(st.nextToken());
        v.setMinor(st.nextToken());
        v.setUpdate(st.nextToken());
        v.setMaintenance(st.nextToken());
        // The formatted text is whatever follows DSP= in the rest, or empty when the marker is
        // absent: 1.2.3.4.DSP=1.2 beta gives major 1, minor 2, update 3, maintenance 4 and
        // formatted 1.2 beta.
        String formattedBuf = st.remaining();
        String formatted = "";
        int formatIdx = formattedBuf.indexOf(DISPLAY_DELIM);
        if (formatIdx != -1)
            formatted = formattedBuf.substring(formatIdx
                    + DISPLAY_DELIM.length());
        v.setFormatted(formatted);
        return v;
    }

    /**
     * Returns an empty string instead of throwing when the tokenizer is exhausted, so a key with
     * missing fields still yields an object.
     */
    private String getNextToken(StringTokenizer st) {
        String token = "";
        try {
            token = st.nextToken();
        } catch (Exception e) {
            // ignore
        }
        return token;
    }

    private String writeSoftwareVersion(SoftwareVersion version) {
        StringBuffer sb = new StringBuffer();
        sb.append(version.getMajor()).append(".");
        sb.append(version.getMinor()).append(".");
        sb.append(version.getUpdate()).append(".");
        // DSP= is written even when the formatted text is empty, giving for example 1.0.0.0.DSP=
        // as the value.
        sb.append(version.getMaintenance()).append(".").append(DISPLAY).append(
                "=");
        sb.append(version.getFormatted());
        return sb.toString();
    }

    private SoftwareVersion[] loadCompatibleVersions(Properties p) {
        return new SoftwareVersion[0];
    }

    private void writeCompatibleVersions(Properties p,
            SoftwareVersion[] versions) {
    }

    private Object assertNotNull(Object o) {
        if (o != null)
            return o;
        else
            return "";
    }

    /**
     * Scans the extended properties for a solaris_pkginfo entry holding a SolarisPkginfoExtra and
     * returns its package name; a null object or no such entry gives an empty string, which
     * callers replace with the IS-prefixed default.
     */
    private String getSolarisPackageName(LegacySoftwareObject lso) {
        String pkg = "";

        if (lso != null) {
            Dictionary extended = ((GenericSoftwareObject) lso)
                    .getExtendedProperties();
            for (Enumeration e = extended.keys(); e.hasMoreElements();) {
                Object key = e.nextElement();
                Object obj = extended.get(key);

                if (key.equals("solaris_pkginfo")
                        && obj instanceof SolarisPkginfoExtra) {
                    pkg = ((SolarisPkginfoExtra) obj).getPkg();
                }
            }
        }
        return pkg;
    }

    private void setSolarisPackageName(Properties p, LegacySoftwareObject lso) {
        // Keeps the PKG value read from pkginfo with the object, so a later write or delete
        // targets the same package directory.
        SolarisPkginfoExtra e = new SolarisPkginfoExtra();
        e.setPkg(p.getProperty("PKG"));
        ((GenericSoftwareObject) lso).getExtendedProperties().put(
                "solaris_pkginfo", e);
    }

    // util method
    private void load(Properties p, InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String newLine = reader.readLine();
        if (newLine != null)
            newLine = newLine.trim();
        int index = -1;

        while (newLine != null) {
            index = newLine.indexOf("=");

            // Splits at the first equals sign and trims both sides, so VERSION=1.0.0.0.DSP=1.0
            // keeps 1.0.0.0.DSP=1.0 as the value. Lines starting with # or !, and lines with no
            // equals sign after the first character, are skipped.
            if (!newLine.startsWith("#") && !newLine.startsWith("!")
                    && index > 0)
                p.put(newLine.substring(0, index).trim(), newLine.substring(
                        index + 1).trim());

            newLine = reader.readLine();
        }
        reader.close();
    }

    // util method for saving Properties to naturally ordered file
    private void save(Properties p, OutputStream out, String header)
            throws IOException {
        PrintWriter pout = new PrintWriter(out);

        // Two comment lines, the header and the current time, come before the entries.
        pout.println("# " + header);
        pout.println("# "
                + GregorianCalendar.getInstance().getTime().toString());

        // sort the keys
        Enumeration en = p.keys();
        // Insertion sort into a fixed array: each key goes into the first empty slot or before the
        // first larger key, shifting the rest right. The shift drops the last slot, which stays
        // empty while keys remain to be placed. Example: B, A, C gives [B,-,-], then [A,B,-], then
        // [A,B,C].
        String[] keys = new String[p.size()];
        for (int i = 0; i < keys.length; i++) {
            // Each key is cast to String; every key this class puts into p is a String.
            String thisKey = (String) en.nextElement();
            int loc = 0;
            for (; loc < keys.length; loc++) {
                if (keys[loc] == null) {
                    keys[loc] = thisKey;
                    break;
                }
                // else we need to continue finding our bearings using a
                // traditional insertion sort
                else if (thisKey.compareTo(keys[loc]) < 0) {
                    // insert in appropriate spot
                    for (int iter = keys.length - 1; iter > loc; iter--) {
                        keys[iter] = keys[iter - 1];
                    }
                    keys[loc] = thisKey;
                    break;
                }
            }
        }

        // spit the keys out in order
        for (int i = 0; i < keys.length; i++)
            pout.println(keys[i] + "=" + p.getProperty(keys[i]));

        pout.flush();
        pout.close();
    }
}
