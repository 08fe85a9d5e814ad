/*
 * Download error that takes a location string and passes it to the DownloadException constructor.
 */
package cn.com.elsalor.error;

public class FileAlreadyExistException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String location) {
		super(location);
	}

}
