/* Stand-in for the web-services library's resource loader: a file, else a class path resource. */
package electric.util.resourceloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ResourceLoaders {
	public static InputStream loadResource(String path) throws IOException {
		if (new File(path).isFile()) {
			return new FileInputStream(path);
		}
		InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);

		if (in == null) {
			throw new FileNotFoundException(path);
		}
		return in;
	}
}
