/*
 * Reads the first entry of a zip file fully into memory, copying its stream in 4096-byte chunks.
 */
package app.platform.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

public class ZipStreams {
	public static ByteArrayOutputStream readFirstEntry(ZipFile zip) throws IOException {		
		// An archive with no entries makes nextElement throw NoSuchElementException.
		InputStream in = zip.getInputStream(zip.entries().nextElement());
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		
		return out;		
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
		    while(true) {
		        int readCount = in.read(buffer);
		        if(readCount == -1) {
		            break;
		        }
		        out.write(buffer, 0, readCount);
		    }
	    } finally {
	        // Both streams are closed even when reading fails; closing a ByteArrayOutputStream
	        // leaves its bytes readable.
	        in.close();
	        out.close();
	    }
	}
}
