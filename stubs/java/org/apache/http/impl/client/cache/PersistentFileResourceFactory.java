/*
 * Stand-in for the file-backed resource factory, in Apache's package under the name
 * HttpRequester calls (httpclient-cache has no class of this name). Cached bodies are written as
 * files in the given folder, so they outlive the process.
 */
package org.apache.http.impl.client.cache;

import java.io.File;

public class PersistentFileResourceFactory extends FileResourceFactory {

    public PersistentFileResourceFactory(final File cacheDir) {
        super(cacheDir);
    }
}
