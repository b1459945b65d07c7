/*
 * Runs one download on the intent service's worker thread. checkStatus decides from the stored
 * DownloadBean whether to drop, re-enqueue or start it. doDownload connects with retries and
 * redirects, and writeFile streams the body to a .tmp file while a ProgressReporter thread
 * broadcasts progress. verifyDownloadedFile then checks the MD5 and renames the file. The
 * downloadStatus field is the shared state: cancelDownload and finishDownload set it, and the
 * write loop and final cleanup read it.
 */
package br.com.bellalio.downloadlib.intentservice;

import android.content.Intent;

import br.com.bellalio.downloadlib.DownloadManager;
import br.com.bellalio.downloadlib.model.DownloadBean;
import br.com.bellalio.downloadlib.model.DownloadStatus;
import br.com.bellalio.downloadlib.util.DownloadPreferences;
import br.com.bellalio.downloadlib.util.DownloadUtils;
import br.com.bellalio.log.AppLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class MyDownloadIntentService extends DownloadIntentService {

	private int responseCode = 0;
	/**
	 * Cleared before the write loop and set true in writeFile's finally block; ProgressReporter
	 * polls it to know when to stop.
	 */
	boolean progressDone;

	static final String logTag = MyDownloadIntentService.class.getSimpleName();
	/**
	 * Static so the reporter thread reads the same value; it is -1 when the server sends no
	 * content length.
	 */
	static int fileLength;
	/**
	 * Counts every chunk read, including a last one that a cancel keeps from being written.
	 */
	static long downloadedBytes;

	public MyDownloadIntentService() {
		super("MyDownloadIntentService");
		this.downloadStatus = DownloadStatus.WAITING;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		this.checkStatus();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Missing or cancelled downloads are removed and the service is stopped for startId. One that
	 * canDownload rejects for WAITING is marked ENQUEUE and the service is stopped. A FINISHED one
	 * is removed. Only a WAITING one is started, and any other status falls through with no
	 * action.
	 */
	private void checkStatus() {
		DownloadBean download = DownloadManager.getInstance(this.getApplicationContext()).findDownload(this.downloadId);
		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Check Status Download: [downloadId = " + this.downloadId +"] [developerPayload = " + this.developerPayload + "] [fileLength = " + String.valueOf(MyDownloadIntentService.fileLength) + "]");

		//Verify if can proceed with the download process
		if (download != null && download.getStatus() != DownloadStatus.CANCELED.getCode()) {
			if (!DownloadUtils.canDownload(this.getBaseContext(), download, DownloadStatus.WAITING)) {
				download.setStatus(DownloadStatus.ENQUEUE.getCode());
				this.stopSelf();
			} else {
				AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Able to execute download");

				if(download.getStatus() == DownloadStatus.FINISHED.getCode() ||
						download.getStatus() == DownloadStatus.CANCELED.getCode()) {
					AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Download Finished!");
					DownloadManager.getInstance(this.getApplicationContext()).removeDownload(download);
					this.stopSelf(startId);
				} else if(download.getStatus() == DownloadStatus.WAITING.getCode()) {
					AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Download Waiting!");
					// Listeners hear of the start before connecting, so they see it even when the
					// connection fails.
					this.downloadTask.onDownloadStarted();
					this.doDownload();
				}
			}
		}else{			
			if(download != null) {
				DownloadManager.getInstance(this.getApplicationContext()).removeDownload(download);
			}

			this.stopSelf(startId);
		}
	}
	
	
	/**
	 * Makes up to three attempts. Any attempt that ends without an exception breaks out, whether
	 * it got a 200, another status, or a redirect without Location. Only an IllegalStateException
	 * or IOException, including those writeFile throws, moves on to the next attempt.
	 */
	private void doDownload() {
		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Check Parameters in doDonwload");

		
		for (int attempt = 0; attempt < 3; attempt++) {
			try {					
				//Start the download process
				this.downloadStatus = DownloadStatus.DOWNLOADING;

				HttpsURLConnection.setFollowRedirects(true);

				HttpURLConnection connection;

				int redirectCount = 0;
				final int maxRedirectCount = 7;

				// Each pass opens a fresh connection to downloadUrl, and a 302 replaces
				// downloadUrl with its Location, so A to B to C takes three passes; redirectCount
				// caps the chain at seven hops.
				while (redirectCount < maxRedirectCount) {

					URL url = new URL(downloadUrl);


					if (url.getProtocol().toLowerCase().equals("https")) {
						HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
						httpsConnection.setInstanceFollowRedirects(true);
						connection = httpsConnection;
					} else {
						connection = (HttpURLConnection) url.openConnection();
					}

					if (this.headers != null) {
						for (Map.Entry<String, String> header : this.headers.entrySet()) {
							connection.addRequestProperty(header.getKey(), header.getValue());
						}
					}

					connection.connect();
					responseCode = connection.getResponseCode();

					if (responseCode == HttpStatus.OK.code) {
						//Write the file
						this.writeFile(connection);
						break;
					} else if (responseCode == HttpStatus.REDIRECT.code) {
						//Redirect to a different Url
						this.downloadUrl = connection.getHeaderField("location");

						if (this.downloadUrl != null) {
							++redirectCount;
							continue;
						} else {
							break;
						}
					} else {
						broadcastFail(responseCode);
						break;
					}
				}
				break;
			} catch (IllegalStateException e) {
				AppLog.logErrorThrowable(logTag, "FEATURE_DOWNLOAD", e);
				if (("" + e.getMessage()).contains("authentication challenge")) {
					responseCode = HttpStatus.NOT_FOUND.code;
				}
				// Marks the attempt ERROR; the next attempt resets the status to DOWNLOADING.
				this.finishDownload();
			} catch (IOException e) {
				AppLog.logErrorThrowable(logTag, "FEATURE_DOWNLOAD", e);
				if (("" + e.getMessage()).contains("authentication challenge")) {
					responseCode = HttpStatus.NOT_FOUND.code;
				}
				this.finishDownload();
			}
		}

		// Runs once after all attempts. A CANCELED or ERROR end deletes the partial .tmp file, and
		// only ERROR is broadcast; a later successful attempt leaves FINISHED and skips this.
		if (this.pathDirectory != null && (downloadStatus == DownloadStatus.CANCELED || downloadStatus == DownloadStatus.ERROR)) {
			File deleteFile = new File(DownloadUtils.prepareDestinationPath(this.pathDirectory, this.fileName + ".tmp"));

			if (deleteFile.exists()) {
				deleteFile.delete();
			}

			if (this.downloadStatus == DownloadStatus.ERROR) {
				broadcastError();
			}
		}
	}
	
	//Method to write the file
	private void writeFile(HttpURLConnection connection) {
		// An x-amz-meta-md5 or eTag header is required for the later check. Without one it
		// broadcasts an error and throws, which doDownload catches and retries. The body is
		// written under fileName plus .tmp.
		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Writing The File!");

		if(connection.getHeaderField("x-amz-meta-md5")==null && connection.getHeaderField("eTag")==null){
			broadcastError();
			throw new IllegalStateException("MD5 header not found");
		}
		
		String fileDirectory = DownloadUtils.prepareDestinationPath(this.pathDirectory, this.fileName + ".tmp");
		
		try {
			if (fileDirectory != null) {
				File file = new File(fileDirectory);

				if (!file.exists()) {
					file.createNewFile();
				}

				AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", fileDirectory);
				
				//Prepare the streams
				MyDownloadIntentService.fileLength = connection.getContentLength();
				this.broadcastStart(MyDownloadIntentService.fileLength);
				
				InputStream inputStream = connection.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(inputStream);
				OutputStream out = new FileOutputStream(fileDirectory);
				BufferedOutputStream bos = new BufferedOutputStream(out);
				
				//Write the file
				this.progressDone = false;
				// The reporter starts only after progressDone is cleared, and the finally block
				// ends it on every exit, including a thrown IOException.
				new Thread(new ProgressReporter(this)).start();
				
				byte[] b = new byte[1024];
				int count;
				MyDownloadIntentService.downloadedBytes = 0;
				
				// Copies in 1024-byte chunks; a status change to CANCELED or ERROR stops the loop
				// before the chunk is written.
				while ((count = bis.read(b)) != -1 ) {
					MyDownloadIntentService.downloadedBytes += count;
					
					if (this.isDownloadActive()) {
						bos.write(b, 0, count);
					} else {
						break;
					}
				}
				
				out.flush();
				bis.close();
				bos.close();
				out.close();
				inputStream.close();
				
				//Finish the download process
				if (this.isDownloadActive()){
					this.downloadStatus = DownloadStatus.FINISHED;
					String md5 = "";
					if(connection.getHeaderField("x-amz-meta-md5") != null){
						md5 = connection.getHeaderField("x-amz-meta-md5");
					}else if(connection.getHeaderField("eTag") != null){
						md5 = connection.getHeaderField("eTag");
					}
					// Quotes are stripped because an eTag arrives quoted, so "abc" becomes abc;
					// x-amz-meta-md5 wins when both headers exist.
					this.verifyDownloadedFile(file,md5.replaceAll("\"", ""));
				} else {
					cancelDownload();
				}
			}
		} catch (IOException e) {			
			AppLog.logFeatureError(logTag, "FEATURE_DOWNLOAD", e.getMessage());
			
			//Delete an corrupted file
			File deleteFile = new File(fileDirectory);

			if (deleteFile.exists()) {
				deleteFile.delete();
			}
			throw new IllegalStateException(e);
		} finally {
			this.progressDone = true;
		}
	}

	/**
	 * On an MD5 match the .tmp file is renamed to pathDirectory + fileName, joined without a
	 * separator, so pathDirectory must end with one. If the rename fails, success is still
	 * broadcast, and saveFileMd5 records the .tmp path. On a mismatch the file is deleted and,
	 * unless cancelled, failure is reported.
	 */
	private void verifyDownloadedFile(File saveFile, String md5) {
		if (DownloadUtils.verifyFileMd5(saveFile, md5)){
			File file = new File(saveFile.toString());
			File newFile = new File(this.pathDirectory + this.fileName);
			if (file.renameTo(newFile)) {
				saveFile = new File(this.pathDirectory + this.fileName);
				this.broadcastSuccess(saveFile.toString());
			} else {
				this.broadcastSuccess(saveFile.toString());
			}
			DownloadPreferences.saveFileMd5(getApplicationContext(),saveFile.getAbsolutePath(),md5);
		}else{
			File deleteFile = saveFile;
			if (deleteFile.exists()) {
				deleteFile.delete();
			}

			if (this.downloadStatus != DownloadStatus.CANCELED) {
				this.broadcastError();
				this.downloadTask.onDownloadFailed();
			}
		}
	}

	private boolean isDownloadActive() {
		return this.downloadStatus != DownloadStatus.CANCELED && this.downloadStatus != DownloadStatus.ERROR;
	}
	
	@Override
	protected void cancelDownload() {		
		this.downloadStatus = DownloadStatus.CANCELED;
		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Download Cancel: [downloadId = " + this.downloadId +"] [developerPayload = " + this.developerPayload + "]");
	}
	
	@Override
	protected void finishDownload() {
		// Marks the download failed; doDownload's catch blocks call it, and its final cleanup then
		// deletes the .tmp file and broadcasts the error.
		this.downloadStatus = DownloadStatus.ERROR;
		AppLog.logFeatureDebug(logTag, "FEATURE_DOWNLOAD", "Download Error: [downloadId = " + this.downloadId +"] [developerPayload = " + this.developerPayload + "]");
	}
}
