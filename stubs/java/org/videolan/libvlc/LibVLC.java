/*
 * Stand-in for LibVLC, the video engine, which is not rebuilt here: it holds only the member that
 * the app calls.
 */
package org.videolan.libvlc;

import android.net.Uri;

import java.io.File;

public class LibVLC {

	/** The file:// URI of a local path. */
	public static String PathToURI(String path) {
		return Uri.fromFile(new File(path)).toString();
	}
}
