/*
 * Lists the download states, each with a fixed int code from 0 to 6 that DownloadBean stores and
 * the JSON carries as "statusDownload".
 */
package br.com.bellalio.downloadlib.model;

public enum DownloadStatus {

	
	FINISHED (0),
	DOWNLOADING (1),	
	WAITING (2),
	ENQUEUE (3),
	CANCELED (4),
	NOT_ENQUEUED (5),
	ERROR (6);

    final int code;
    
    DownloadStatus(final int code){
    	this.code = code;    	
    }
    
    public  int getCode(){
    	return this.code;
    }
	
}
