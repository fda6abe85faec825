/*
 * Rewrites a JAR-format archive (a RAR adapter) so that one named entry holds the bytes of a given
 * JAR file, and saves that entry's previous bytes beside the archive as a timestamped backup.
 * replaceSingleFile streams every entry into a temporary "-tmp.jar" file, swapping or appending
 * the named entry, then deletes the original archive and renames the temporary file onto its path.
 * replaceFolder walks a directory tree and applies that to each file whose name ends in "rar".
 * Progress messages go to the supplied LogService; main supplies one that prints to standard
 * output.
 */
package com.ibm.jarutil;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.log.LogService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipException;

/**
 * The class is used to update the AFC JAR inside RAR Files with the patched AFC JAR
 */
public class JarReplacer {

    /**
     * update a single RAR File
     * @param rar_file_path - the RAR File we want to update its AFC JAR
     * @param replaced_jar_name
     * @param jar_file_path
     * @throws JarReplacerException
     */
	public void replaceSingleFile(String rar_file_path, String replaced_jar_name, String jar_file_path, LogService ls) throws JarReplacerException{
		// Both inputs must exist before anything is opened or written, so a bad path leaves the
		// archive untouched.
		File adapter_file = new File(rar_file_path);
		if(!adapter_file.exists()) 
			throw new JarReplacerException("Can't Find Adapter RAR File:" + rar_file_path);
		File afc_file = new File(jar_file_path);
		if(!afc_file.exists()) 
			throw new JarReplacerException("Can't Find the AFC JAR File:" + jar_file_path);

        JarInputStream adapter_rar_inputStream = null;
        FileInputStream jar_inputStream;
        try {
        	// Opening the archive as a JarFile and closing it at once only checks that it is a
        	// readable zip, so a corrupt archive is reported as invalid instead of failing partway
        	// through copying.
        	JarFile adapter_RAR = new JarFile(adapter_file);
        	adapter_RAR.close();
        	adapter_rar_inputStream = new JarInputStream(new FileInputStream(adapter_file));
        } catch (ZipException e) {
        	throw new JarReplacerException("Invalid RAR File:" + rar_file_path);
        } catch (IOException e) {
        	throw new JarReplacerException("Can't Use RAR File As Input:" + rar_file_path);
        }
        try {
        	jar_inputStream = new FileInputStream(afc_file);
        } catch (IOException e) {
        	try {
        		adapter_rar_inputStream.close();
            } catch (IOException e1) {
            }
        	throw new JarReplacerException("Can't Use JAR File As Input:" + jar_file_path);
        }
        
        try {
        	// The temporary output sits next to the archive, so "dir/x.rar" becomes
        	// "dir/x-tmp.jar"; a leftover from an earlier run is removed first.
        	File output_file = new File(rar_file_path.substring(0, rar_file_path.lastIndexOf(".")) + "-tmp.jar");
        	if(output_file.exists()) output_file.delete();
        	
        	// For example, "dir/x.rar" with entry name "afc.jar" or "lib/afc.jar" gives
        	// "dir/x_<timestamp>.afc.jar". Only the part after the entry's last folder is appended.
        	File backup_AFC_file = new File(rar_file_path.substring(0, rar_file_path.lastIndexOf(".")) + "_" + getFileNameTimeStamp() + "." + replaced_jar_name.substring(replaced_jar_name.lastIndexOf("/") + 1));
        	if(backup_AFC_file.exists()) backup_AFC_file.delete();                    
        	
        	JarOutputStream rar_output = null;
        	// JarInputStream does not hand back a leading manifest through getNextJarEntry, so it
        	// is passed to the output's constructor to be written again.
        	if (adapter_rar_inputStream.getManifest() != null) {
        		rar_output = new JarOutputStream(new FileOutputStream(output_file),
        				adapter_rar_inputStream.getManifest());
        	} else {
        		rar_output = new JarOutputStream(new FileOutputStream(output_file));
        	}     
        	
        	JarEntry entry = null;
        	byte[] buf = new byte[ 4096 ];
        	// Records whether the named entry was found, which decides whether the new JAR must be
        	// appended after the loop.
        	boolean replaced_jar_exists = false;
        	while ((entry = adapter_rar_inputStream.getNextJarEntry()) != null) {
        		// Entry names are compared exactly, including any folder prefix such as "lib/".
        		if(entry.getName().equals(replaced_jar_name)){
        			FileOutputStream afc_outStream = new FileOutputStream(backup_AFC_file);
        			JarEntry temp_entry = new JarEntry(entry.getName());
            		// The new entry takes the new JAR file's modification time, not the old
            		// entry's time.
            		temp_entry.setTime(afc_file.lastModified());
            		rar_output.putNextEntry(temp_entry);
            		int read; 
            		// The new JAR's bytes fill the entry, then the old entry's bytes are drained
            		// from the archive stream into the backup file.
            		while ((read = jar_inputStream.read(buf)) != -1) 
    	                rar_output.write(buf, 0, read);
            	
            		while ((read = adapter_rar_inputStream.read(buf)) != -1) 
            			afc_outStream.write(buf, 0, read);
            		
            		rar_output.closeEntry();
            		
            		try {
						ls.writeToOutput(getTimeStamp() + " : " + entry.getName() + " in " + rar_file_path +" is updated. " + "The previous " + entry.getName() + " in " + rar_file_path +" is saved as " + backup_AFC_file.getAbsolutePath());
					} catch (ServiceException e) {
						e.printStackTrace();
					}
            		
            		afc_outStream.close();
            		
            		replaced_jar_exists = true;
        		} else{
                	// Every other entry is copied unchanged. Its compressed size is cleared, since it
                	// is compressed anew and may come out at another size.
                	entry.setCompressedSize(-1);
                	rar_output.putNextEntry(entry);
                	int read; 
                	while ((read = adapter_rar_inputStream.read(buf)) != -1) 
                		rar_output.write(buf, 0, read);
                	rar_output.closeEntry();
                }                    	
        	}
        	
        	// When no entry matched, the new JAR is added under the given name, so the archive
        	// always ends up containing it.
        	if(!replaced_jar_exists){
        		JarEntry temp_entry = new JarEntry(replaced_jar_name);
            	rar_output.putNextEntry(temp_entry);
            	int read; 
            	while ((read = jar_inputStream.read(buf)) != -1) 
                    rar_output.write(buf, 0, read);
            	rar_output.closeEntry();
            	
            	try {
            		ls.writeToOutput(getTimeStamp() + " : Adding " + temp_entry.getName() + " into " + rar_file_path);
        		} catch (ServiceException e) {
        			e.printStackTrace();
        		}
            	
            }

        	adapter_rar_inputStream.close();
        	jar_inputStream.close();
        	
        	// Closing the output writes the zip's central directory, which must happen before the
        	// file can replace the original.
        	rar_output.flush();
        	rar_output.close();
        	// The original is deleted before the rename; if the rename then fails, the message
        	// gives the temporary file's path so the updated archive can still be found.
        	adapter_file.delete();
        	
        	if (!output_file.renameTo(new File(rar_file_path)))
        		throw new JarReplacerException("Can't Replace RAR File:" + rar_file_path + ", the updated RAR is " + output_file.getAbsolutePath());

        } catch(IOException e){
        	throw new JarReplacerException(e);
        }
	}
	
	/**
	 * Replace afc_jar file for all RAR file under a folder
	 * @param folderPath - the folder path
	 * @param replaced_jar_name
	 * @param jar_file_path
	 */
	public void replaceFolder(String folderPath, String replaced_jar_name, String jar_file_path,  LogService ls) throws JarReplacerException{
		File folder = new File(folderPath);
		if(!folder.exists()) throw new JarReplacerException("Can't Find Folder:" + folderPath);
		if(!folder.isDirectory()) throw new JarReplacerException("Path is not a folder:" + folderPath);
		
		// listFiles returns null when the directory cannot be read.
		File[] files = folder.listFiles();
		if(files == null) throw new JarReplacerException("Can't List Folder:" + folderPath);
		for(int i = 0; i< files.length; i++){
			// Subfolders are processed recursively. The suffix check ignores case, so "x.RAR"
			// matches. The first failure stops the whole walk.
			if(files[i].isDirectory()) replaceFolder(files[i].getAbsolutePath(),replaced_jar_name,jar_file_path, ls);
			else if(files[i].getName().toLowerCase().endsWith("rar")) replaceSingleFile(files[i].getAbsolutePath(),replaced_jar_name,jar_file_path, ls);
		}
	}

	//The log needs a timestamp, we get it from here. YYYY-MM-DD HH-MM-SS
	private static String getTimeStamp() {
		// Hyphens separate the time fields here too, giving a form such as yyyy-MM-dd HH-mm-ss.
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		return tempDate.format(new Date());
	}
	
	//The backup file name needs a timestamp, we get it from here. YYYY-MM-DD_HH-MM-SS
		private static String getFileNameTimeStamp() {
			// The underscore keeps the stamp free of spaces, since it becomes part of the backup
			// file name.
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
			return tempDate.format(new Date());
		}
	
	/**
	 * Takes the archive or folder path, the entry name to replace, and the new JAR's path, and
	 * exits with status 1 on too few arguments or on any failure.
	 */
	public static void main(String[] args) {
		if (args.length < 3) {
			System.err.println("Usage: JarReplacer <RAR file or folder> <name of the entry to replace> <new JAR file>");
			System.exit(1);
		}
		// Log messages are printed directly to standard output.
		LogService ls = new LogService() {
			public void writeToOutput(String message) {
				System.out.println(message);
			}
		};
		try {
			// A directory argument selects the recursive folder mode; anything else is treated as
			// a single archive.
			if (new File(args[0]).isDirectory())
				new JarReplacer().replaceFolder(args[0], args[1], args[2], ls);
			else
				new JarReplacer().replaceSingleFile(args[0], args[1], args[2], ls);
		} catch (JarReplacerException e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
    }
}
