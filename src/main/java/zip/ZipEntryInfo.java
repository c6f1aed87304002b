package zip;

/** An entry of an expansion zip file and the zip file that holds it. */
public class ZipEntryInfo {
    public final String zipFileName;
    public final String entryName;

    public ZipEntryInfo(String zipFileName, String entryName) {
        this.zipFileName = zipFileName;
        this.entryName = entryName;
    }
}
