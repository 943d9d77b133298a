/*
 * Loader that wraps a File, passing it unchanged to the AbstractLoader constructor.
 */
package unnamed;

import java.io.File;

public class FileLoader extends AbstractLoader<File> {

	public FileLoader(File file) {
		super(file);
	}
}
