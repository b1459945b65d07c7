/*
 * Stores and reads app store media records, mostly through DBHelper, and keeps a last-sync time
 * and a sync flag in preferences. Insert, update, single read and count run in AsyncTask
 * subclasses whose onPostExecute posts an event on BusProvider's bus, so callers learn outcomes
 * from events rather than return values. The list, package lookup, delete and clear calls go to
 * DBHelper directly on the caller's thread. loadFromTheWorld fetches one media over HTTP and
 * reports through MediaDetailListener, which posts a success, no-connection or generic error
 * event.
 */
package br.com.bellalio.appstore.repository.impl;

import android.content.Context;
import android.os.AsyncTask;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.dao.DBHelper;
import br.com.bellalio.appstore.events.AllMediaInsertedSuccessfullyEvent;
import br.com.bellalio.appstore.events.CountDownloadedMediaEvent;
import br.com.bellalio.appstore.events.MediaInsertedSuccessfullyEvent;
import br.com.bellalio.appstore.events.MediaLoadEvent;
import br.com.bellalio.appstore.events.MediaUpdatedSuccessfullyEvent;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.mediadetails.events.LoadMediaNoConnectionErrorEvent;
import br.com.bellalio.appstore.mediadetails.events.media.LoadMediaErrorEvent;
import br.com.bellalio.appstore.mediadetails.events.media.LoadMediaSuccessEvent;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import com.splunk.mint.Mint;
import com.squareup.otto.Bus;

import org.apache.http.client.methods.HttpRequestBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of MediaRepository - This class is responsible for manage media tasks
 */
public class MediaRepositoryImpl implements MediaRepository {

	static final String TAG = MediaRepositoryImpl.class.getSimpleName();

	DBHelper dbHelper;

	/**
	 * Held weakly so the repository does not keep the context alive, and every context.get() below
	 * returns it only while something else still refers to it.
	 */
	private WeakReference<Context> context;

	private Bus bus;

	public MediaRepositoryImpl(Context context) {
		this.context = new WeakReference<Context>(context);
		// DBHelper is built once, while the constructor's context is still strongly referenced by
		// the caller.
		dbHelper = new DBHelper(this.context.get());
		this.bus = new Bus();
	}

	/**
	 * Returns this so it can be chained straight after the constructor.
	 */
	public MediaRepository inject(Bus bus) {
		this.bus = bus;
		return this;
	}

	@Override
	public void persistMedia(MediaBean mediaBean) {
		// The insert runs off the main thread, and MediaInsertedSuccessfullyEvent follows only if
		// it succeeds.
		new InsertTask().execute(mediaBean);
	}

	@Override
	public void updateStatus(String mediaId, Integer status) {
		// The bean carries only id and status, the two fields UpdateMediaTask reads.
		MediaBean mediaBean = new MediaBean();
		mediaBean.setId(mediaId);
		mediaBean.setStatus(status);
		new UpdateMediaTask().execute(mediaBean);
	}

	@Override
	public void loadMedia(String mediaId) {
		new GetMediaTask().execute(mediaId);
	}

	@Override
	public void countDownloadedMedias() {
		new CountMediaDownloadedTask().execute();
	}

	@Override
	public List<MediaBean> getMediaWithStatus(Integer status) {
		// Runs synchronously on the calling thread, unlike the task-based methods.
		return dbHelper.getMediaWithStatus(status);
	}

	@Override
	public MediaBean getByPackage(String packageName) {
		return dbHelper.getMediaByPackage(packageName);
	}

	@Override
	public void delete(String appId) {
		dbHelper.deleteMedia(appId);
	}

	@Override
	public void clearTableData() {
		dbHelper.clearTable();
	}

	@Override
	public void persistAllMedias(ArrayList<MediaBean> medias) {
		new InsertAllMediasTask(medias).execute();
	}

	@Override
	public void updateLastTimeSync(long time) {
		PrefsUtil.putLongRes(AppStoreApplication.getInstance(), R.string.appstore_pref_getTimeLastSync, time);
	}

	@Override
	public long getLastTimeSync() {
		// Returns 0 when no sync time has been stored.
		return PrefsUtil.getLongRes(AppStoreApplication.getInstance(), R.string.appstore_pref_getTimeLastSync, 0L);
	}

	@Override
	public void markToSyncData() {
		PrefsUtil.putBooleanRes(AppStoreApplication.getInstance(), R.string.appstore_pref_shouldSyncMyAppsData, true);
	}

	@Override
	public boolean isMarkedToSyncData() {
		return PrefsUtil.getBooleanRes(AppStoreApplication.getInstance(), R.string.appstore_pref_shouldSyncMyAppsData, false);
	}

	@Override
	public void clearMarkToSyncData() {
		// The flag is removed rather than set to false, which reads the same because
		// isMarkedToSyncData defaults to false.
		PrefsUtil.removeRes(AppStoreApplication.getInstance(), R.string.appstore_pref_shouldSyncMyAppsData);
	}

	@Override
	public void loadFromTheWorld(String mediaId) {
		// Each call builds a new facade with a new listener, so results come back only as bus
		// events.
		AppAsyncHttpFacade facade = new AppAsyncHttpFacade(new MediaDetailListener(), context.get());
		facade.loadMedia(mediaId);
	}

	@Override
	public boolean isFileSmall(MediaBean mediaBean) {
		return DownloadUtil.isSmallFile(context.get(), Long.valueOf(mediaBean.appInstallSize));
	}

	@Override
	public boolean isMediaInstalled(MediaBean mediaBean) {
		// A null package name skips the installed-package check, leaving the bean's own
		// isInstalled flag as the only test.
		boolean isAppInstalled = (mediaBean.appPackageName != null && StkAppChecker.isPackageInstalled(context.get(), mediaBean.appPackageName));
		return mediaBean.isInstalled || isAppInstalled;
	}

	@Override
	public int getAppVersionCode(MediaBean mediaBean) {
		return StkAppChecker.getAppVersionCode(context.get(), mediaBean.appPackageName);
	}


	private class MediaDetailListener implements HttpResponseListener {

		public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> currentTask) {
		}

		@Override
		public void setThread(Thread t) {
		}

		@Override
		public void onSuccess(Object serverResponse) {
			ServerResponse response = (ServerResponse) serverResponse;
			// A null response or missing headers becomes a generic error, but a null parser or an
			// empty media list posts nothing at all.
			if (response != null && response.headers != null) {
				if (response.parser != null) {
					MediaResponseBean medias = (MediaResponseBean) response.parser;
					if (medias.mediaList.size() != 0) {
						// Only the first media is used, so a list of three posts a success event
						// for element 0 alone.
						MediaBean mediaBean = medias.mediaList.get(0);
						BusProvider.getInstance().post(new LoadMediaSuccessEvent(mediaBean));
					}
				}
			} else {
				onGenericError(serverResponse);
			}
		}

		@Override
		public void onGenericError(Object serverResponse) {
			ServerResponse response = (ServerResponse) serverResponse;
			// -1001 is the status code for a missing connection
			if (response != null && response.statusCode == -1001) {
				BusProvider.getInstance().post(new LoadMediaNoConnectionErrorEvent());
			} else {
				// A null response also lands here and gets LoadMediaErrorEvent.
				BusProvider.getInstance().post(new LoadMediaErrorEvent());
			}
		}
	}

	private class InsertTask extends AsyncTask<MediaBean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(MediaBean... params) {
			// Each insert overwrites result, so only the last bean decides it, and with no beans
			// it stays false and no event is posted.
			boolean result = false;

			for (MediaBean mediaBean : params) {
				result = dbHelper.insertMedia(
						mediaBean.id, mediaBean.name, mediaBean.getStatus(), mediaBean.owner,
						mediaBean.previewUrl, mediaBean.appPackageName, mediaBean.appVersionCode);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				BusProvider.getInstance().post(new MediaInsertedSuccessfullyEvent());
			}
		}
	}

	private class InsertAllMediasTask extends AsyncTask<Void, Void, Boolean> {

		ArrayList<MediaBean> medias;

		/**
		 * Takes a raw ArrayList and stores it in the MediaBean-typed field.
		 */
		public InsertAllMediasTask(ArrayList medias) {
			this.medias = medias;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Applied to the whole list before the loop reads each bean's isInstalled.
			MediaBean.configPackageState(AppStoreApplication.getInstance(), medias);
			int countTotal = 0;
			int countSuccess = 0;
			for (MediaBean mediaBean : medias) {

				// 1 = downloaded, 2 = installed
				if (DownloadUtil.fileExists(AppStoreApplication.getInstance(), mediaBean.getNameWithVersion())) {
					// A file on disk wins over the installed flag, so a bean that is both gets the
					// downloaded status.
					mediaBean.setStatus(MediaBean.MEDIA_STATUS_DOWNLOADED);
				} else if (mediaBean.isInstalled) {
					mediaBean.setStatus(MediaBean.MEDIA_STATUS_INSTALLED);
				}

				// Beans whose status is still 0 or below are neither stored nor counted.
				if (mediaBean.getStatus() > 0) {
					countTotal++;

					boolean operationResult = dbHelper.insertOrUpdateMedia(
							mediaBean.id, mediaBean.name, mediaBean.getStatus(), mediaBean.owner,
							mediaBean.previewUrl, mediaBean.appPackageName, mediaBean.appVersionCode);

					if (operationResult) {
						countSuccess++;
					}

				}
			}

			// For example, if five beans are checked and three have a positive status but only two
			// store, the method returns false because 2 differs from 3 and no event is posted. An
			// empty list gives 0 == 0, so the event is still posted.
			return countSuccess == countTotal;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				BusProvider.getInstance().post(new AllMediaInsertedSuccessfullyEvent());
			}
		}
	}

	private class UpdateMediaTask extends AsyncTask<MediaBean, Void, Boolean> {

		@Override
		protected Boolean doInBackground(MediaBean... params) {
			boolean result = false;
			// An exception ends the loop, leaving result at the last value reached, and is logged
			// both to AppLog and to Mint.
			try {
				for (MediaBean mediaBean : params) {
					result = dbHelper.updateMediaStatus(mediaBean.id, mediaBean.getStatus());
				}
			} catch (Exception e) {
				AppLog.logErrorThrowable(TAG, "Error on update Media Status!", e);
				Mint.logException(new AppStoreException("Error on update Media Status!", e));
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				BusProvider.getInstance().post(new MediaUpdatedSuccessfullyEvent());
			}
		}
	}

	private class GetMediaTask extends AsyncTask<String, Void, MediaBean> {

		@Override
		protected MediaBean doInBackground(String... mediaIds) {
			// Only the first id is read, so loadMedia's single argument is the one looked up.
			String mediaId = mediaIds[0];
			return dbHelper.getMedia(mediaId);
		}

		@Override
		protected void onPostExecute(MediaBean mediaBean) {
			super.onPostExecute(mediaBean);
			// Posted with whatever getMedia returned, so listeners get a MediaLoadEvent even when
			// there is no match.
			BusProvider.getInstance().post(new MediaLoadEvent(mediaBean));
		}
	}

	private class CountMediaDownloadedTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// 1 = downloaded
			return dbHelper.countMediaWithStatus(1);
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The count is posted as returned, including zero.
			BusProvider.getInstance().post(new CountDownloadedMediaEvent(result));
		}
	}
}
