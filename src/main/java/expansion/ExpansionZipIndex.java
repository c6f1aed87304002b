package expansion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zip.ZipEntryInfo;

/**
 * Indexes the entries of the APK expansion (OBB) zip files by name. An entry of a later file, such
 * as the patch file, replaces one of the same name from an earlier file.
 */
public class ExpansionZipIndex {
    public HashMap<String, ZipEntryInfo> entries = new HashMap<>();

    public void addPatchFile(String zipFileName) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipFileName)) {
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            while (zipEntries.hasMoreElements()) {
                String name = zipEntries.nextElement().getName();
                entries.put(name, new ZipEntryInfo(zipFileName, name));
            }
        }
    }
}
