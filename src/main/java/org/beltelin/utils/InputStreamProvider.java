/*
 * Abstraction for objects that open an input stream on demand.
 */
package org.beltelin.utils;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

    InputStream createInputStream() throws IOException;

}
