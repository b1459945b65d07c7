/*
 * Runs on its own thread, broadcasting the service's shared byte counters every 500 ms until
 * writeFile sets progressDone in its finally block.
 */
package br.com.bellalio.downloadlib.intentservice;

import br.com.bellalio.log.AppLog;

//Class for resend the progress message periodically
class ProgressReporter implements Runnable {	
	final MyDownloadIntentService service;
	
	ProgressReporter(MyDownloadIntentService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		try {
			while (!this.service.progressDone) {
				this.service.broadcastProgress((int) MyDownloadIntentService.downloadedBytes, MyDownloadIntentService.fileLength);
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			// An interrupt ends only the reporting; the download keeps going.
			AppLog.logErrorThrowable(MyDownloadIntentService.logTag, "Error on send progress", e);
		}
	}

}
