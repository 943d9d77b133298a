/*
 * Zip record whose signature is set to the local file header on construction.
 */
package unnamed;

public class ZipLocalFileHeader extends ZipRecord {

    public ZipLocalFileHeader() {
        super();
        setSignature(ZipSignature.LOCAL_FILE_HEADER);
    }
}
