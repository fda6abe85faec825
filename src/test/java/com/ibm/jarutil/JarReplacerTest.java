/*
 * Tests JarReplacer, which swaps the afc.jar entry of a jar-format RAR for the bytes of a given
 * file, either for one RAR or for each RAR under a folder. Each test builds its archives in a
 * TemporaryFolder and runs the replacer with this test as its LogService. It then reads the
 * archive back and checks the backups, leftover files and logged lines. Error cases expect a
 * JarReplacerException with an exact message.
 */
package com.ibm.jarutil;

import static org.junit.Assert.*;

import com.installshield.util.FileUtils;
import com.installshield.wizard.service.log.LogService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarReplacerTest implements LogService {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Vector log = new Vector();

    public void writeToOutput(String message) {
        log.addElement(message);
    }

    /**
     * The Created-By value and the other.txt entry are there to show that the rewrite keeps the
     * manifest and the neighbouring entries. withEntry decides whether an afc.jar entry holding
     * old exists.
     */
    private File rar(File dir, String name, boolean withEntry) throws IOException {
        Manifest m = new Manifest();
        m.getMainAttributes().putValue("Manifest-Version", "1.0");
        m.getMainAttributes().putValue("Created-By", "test");
        File f = new File(dir, name);
        JarOutputStream out = new JarOutputStream(new FileOutputStream(f), m);
        if (withEntry) {
            out.putNextEntry(new ZipEntry("afc.jar"));
            out.write("old".getBytes());
        }
        out.putNextEntry(new ZipEntry("other.txt"));
        out.write("other".getBytes());
        out.close();
        return f;
    }

    private File file(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes());
        out.close();
        return f;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileUtils.copy(in, out);
        in.close();
        return out.toString();
    }

    /**
     * Gives null for an absent entry, which tells it apart from an empty one. The finally closes
     * the JarFile even when reading fails.
     */
    private static String entry(File rar, String name) throws IOException {
        JarFile jf = new JarFile(rar);
        try {
            ZipEntry e = jf.getEntry(name);
            return e == null ? null : read(jf.getInputStream(e));
        } finally {
            jf.close();
        }
    }

    private static String createdBy(File rar) throws IOException {
        JarFile jf = new JarFile(rar);
        try {
            return jf.getManifest().getMainAttributes().getValue("Created-By");
        } finally {
            jf.close();
        }
    }

    @Test
    public void replacesEntryAndKeepsOldBytesAsBackup() throws Exception {
        File dir = tmp.getRoot();
        File rar = rar(dir, "adapter.rar", true);
        File jar = file(dir, "new.jar", "new");

        new JarReplacer().replaceSingleFile(rar.getPath(), "afc.jar", jar.getPath(), this);

        assertEquals("new", entry(rar, "afc.jar"));
        assertEquals("other", entry(rar, "other.txt"));
        assertEquals("test", createdBy(rar));
        // The backup must lie beside the RAR. Its name is the base name without .rar, an
        // underscore, a four-digit year with month and day, an underscore, then hour, minute and
        // second joined by dashes, and finally .afc.jar. Exactly one must exist.
        File[] backups = dir.listFiles((d, n) -> n.matches("adapter_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.afc\\.jar"));
        assertEquals(1, backups.length);
        assertEquals("old", read(new FileInputStream(backups[0])));
        // The intermediate archive, named from the base name plus -tmp.jar, must be gone after
        // success. The immutable-RAR test shows that it stays when the swap fails.
        assertFalse(new File(dir, "adapter-tmp.jar").exists());
        assertEquals(1, log.size());
        // Only the end of the line is checked, so any text before ' : ' is free. The RAR path
        // appears as it was passed, while the backup path is absolute.
        assertTrue((String) log.get(0), ((String) log.get(0)).endsWith(" : afc.jar in " + rar.getPath()
                + " is updated. The previous afc.jar in " + rar.getPath() + " is saved as " + backups[0].getAbsolutePath()));
    }

    @Test
    public void appendsMissingEntry() throws Exception {
        File dir = tmp.getRoot();
        File rar = rar(dir, "adapter.rar", false);

        new JarReplacer().replaceSingleFile(rar.getPath(), "afc.jar", file(dir, "new.jar", "new").getPath(), this);

        assertEquals("new", entry(rar, "afc.jar"));
        assertEquals("other", entry(rar, "other.txt"));
        // Only adapter.rar and new.jar remain: adding an entry makes no backup and leaves no
        // temporary archive.
        assertEquals(2, dir.list().length);
        assertTrue(((String) log.get(0)).endsWith(" : Adding afc.jar into " + rar.getPath()));
    }

    @Test
    public void updatesEveryRarUnderFolder() throws Exception {
        File dir = tmp.newFolder("rars");
        File nested = new File(dir, "nested");
        nested.mkdir();
        File a = rar(dir, "a.rar", true);
        // The nested folder and the upper-case extension show that the walk recurses and matches
        // .rar in any case. b lacks afc.jar, so it gets the entry added.
        File b = rar(nested, "b.RAR", false);
        File notes = file(dir, "notes.txt", "notes");

        new JarReplacer().replaceFolder(dir.getPath(), "afc.jar", file(tmp.getRoot(), "new.jar", "new").getPath(), this);

        assertEquals("new", entry(a, "afc.jar"));
        assertEquals("new", entry(b, "afc.jar"));
        // notes.txt keeps its text, and the two log lines mean one line per archive.
        assertEquals("notes", read(new FileInputStream(notes)));
        assertEquals(2, log.size());
    }

    @Test
    public void reportsUnusableInput() throws Exception {
        File dir = tmp.getRoot();
        String rar = rar(dir, "adapter.rar", true).getPath();
        String jar = file(dir, "new.jar", "new").getPath();
        String text = file(dir, "bad.rar", "not a zip").getPath();
        String missing = new File(dir, "missing").getPath();

        // Each expected message is a fixed prefix followed directly by the offending path.
        assertFails("Can't Find Adapter RAR File:" + missing, missing, jar, false);
        assertFails("Can't Find the AFC JAR File:" + missing, rar, missing, false);
        assertFails("Invalid RAR File:" + text, text, jar, false);
        assertFails("Can't Find Folder:" + missing, missing, jar, true);
        assertFails("Path is not a folder:" + rar, rar, jar, true);
        // No failed call touched the valid archive, not even the one naming a missing replacement
        // file.
        assertEquals("old", entry(new File(rar), "afc.jar"));
    }

    @Test
    public void reportsRarThatCannotBeReplaced() throws Exception {
        File dir = tmp.getRoot();
        File rar = rar(dir, "adapter.rar", true);
        String jar = file(dir, "new.jar", "new").getPath();
        File updated = new File(dir, "adapter-tmp.jar");
        // An immutable RAR can be neither deleted nor renamed over, as a locked file.
        Assume.assumeTrue(chattr("+i", rar) == 0);
        try {
            assertFails("Can't Replace RAR File:" + rar.getPath() + ", the updated RAR is " + updated.getAbsolutePath(),
                    rar.getPath(), jar, false);
        } finally {
            // Clearing the flag in finally lets TemporaryFolder delete the file afterwards.
            chattr("-i", rar);
        }
        assertEquals("old", entry(rar, "afc.jar"));
        assertEquals("new", entry(updated, "afc.jar"));
    }

    private static int chattr(String flag, File f) throws InterruptedException {
        try {
            return new ProcessBuilder("chattr", flag, f.getPath()).start().waitFor();
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * fail() throws an AssertionError, which the catch lets through, so a call that returns
     * normally fails the test. A JarReplacerException with another message fails the assertEquals.
     */
    private void assertFails(String message, String path, String jar, boolean folder) {
        try {
            if (folder)
                new JarReplacer().replaceFolder(path, "afc.jar", jar, this);
            else
                new JarReplacer().replaceSingleFile(path, "afc.jar", jar, this);
            fail("expected " + message);
        } catch (JarReplacerException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
