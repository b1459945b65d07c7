/*
 * Keeps the local record of downloaded and installed media and syncs it with the server. Single
 * status changes call MediaRepository directly. List loading, package-based updates and deletions
 * run as AsyncTasks. A sync goes through AppsHttpClient, and its response reaches
 * MyAppsResponseListener. On success the listener persists the server list and records the sync
 * time that shouldSync compares with the clock; on failure it posts an error event on the bus.
 */
package br.com.bellalio.appstore.service.impl;

import android.os.AsyncTask;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadMyAppsMediaGenericErrorEvent;
import br.com.bellalio.appstore.events.LoadMyAppsMediaNoConnectionErrorEvent;
import br.com.bellalio.appstore.events.MyAppsMediaLoadEvent;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.repository.MediaRepository;
import br.com.bellalio.appstore.service.MediaService;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.response.ServerResponse;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaServiceImpl implements MediaService {

    static final String TAG = MediaServiceImpl.class.getSimpleName();

    MediaRepository mMediaRepository;

    private HttpResponseListener mLoadDataListener;
    private AppsHttpClient mAppsHttpClient;

    /**
     * The default listener persists into the same repository the service uses, and the default
     * client sends the real request.
     */
    public MediaServiceImpl(MediaRepository mediaRepository) {
	mMediaRepository = mediaRepository;
	mLoadDataListener = new MyAppsResponseListener(mMediaRepository);
	mAppsHttpClient = new BellalioAppsHttpClient();
    }

    /**
     * Replaces the client built by the chained constructor but keeps that constructor's listener.
     */
    public MediaServiceImpl(MediaRepository mediaRepository,
	    AppsHttpClient appsHttpClient) {
	this(mediaRepository);
	mAppsHttpClient = appsHttpClient;
    }

    /**
     * Sets the status before persisting, so the stored row always starts as downloading whatever
     * status the caller passed.
     */
    @Override
    public void insertDownloadingMedia(MediaBean media) {
	// 0 = baixando
	media.setStatus(MediaBean.MEDIA_STATUS_DOWNLOADING);
	mMediaRepository.persistMedia(media);
    }

    @Override
    public void updateMediaToDownloaded(String id) {
	// 1 = baixado
	mMediaRepository.updateStatus(id, MediaBean.MEDIA_STATUS_DOWNLOADED);
    }

    @Override
    public void updateMediaToInstalled(String id) {
	// 2 = instalado
	mMediaRepository.updateStatus(id, MediaBean.MEDIA_STATUS_INSTALLED);
    }

    @Override
    public void loadMedia(String id) {
	mMediaRepository.loadMedia(id);
    }

    /**
     * Answers through a MyAppsMediaLoadEvent on the bus rather than a return value.
     */
    @Override
    public void loadMyAppsMediaList() {
	new LoadMyAppsMediasTask(this).execute();

    }

    @Override
    public void countNonInstalledMedia() {
	mMediaRepository.countDownloadedMedias();
    }

    @Override
    public void updateMediaToInstalledByPackage(String packageName) {
	new UpdateMediaToInstalledStatusByPackageTask(mMediaRepository)
		.execute(packageName);
    }

    @Override
    public void deleteMediaOnUninstalledByPackage(String packageName) {
	new DeleteMediaOnUninstalledByPackageTask(mMediaRepository)
		.execute(packageName);
    }

    @Override
    public void deleteMedia(String id) {
	new DeleteMedia(mMediaRepository).execute(id);
    }

    /**
     * Requests only when shouldSync allows it, unlike syncMyAppsList, which always requests.
     */
    @Override
    public void getRemoteDatabase() {
	if (shouldSync()) {
	    syncMyAppsList();
	}

    }

    /**
     * The callback must be set before getMyApps, because BellalioAppsHttpClient throws
     * IllegalStateException without one. The cast holds because both constructors leave a
     * MyAppsResponseListener in mLoadDataListener.
     */
    @Override
    public void syncMyAppsList() {
	mAppsHttpClient.setCallback((MyAppsResponseListener) mLoadDataListener);
	mAppsHttpClient.getMyApps();
    }

    /**
     * A sync is due once more than a day (86,400,000 ms) has passed since the last one. With
     * lastTime 1,000, the result turns true when the clock passes 86,401,000.
     */
    @Override
    public boolean shouldSync() {
	long lastTime = mMediaRepository.getLastTimeSync();

	return (System.currentTimeMillis() > lastTime + 24 * 60 * 60 * 1000);
    }

    @Override
    public void updateLocalDataSource(ArrayList<MediaBean> mediaList) {
	mMediaRepository.persistAllMedias(mediaList);
    }

    /**
     * The mark is cleared before the request, so a second call does nothing until the repository
     * is marked again.
     */
    @Override
    public void checkUpdateVersionAndSyncMyAppsList() {
	if (mMediaRepository.isMarkedToSyncData()) {
	    mMediaRepository.clearMarkToSyncData();
	    syncMyAppsList();
	}
    }

    /**
     * Lets a different client for the my-apps request be injected through the second constructor.
     */
    public interface AppsHttpClient {

	void setCallback(MyAppsResponseListener dataResponseListener);

	void getMyApps();

    }

    public static class BellalioAppsHttpClient implements AppsHttpClient {

	private MyAppsResponseListener callback;

	@Override
	public void setCallback(
		MyAppsResponseListener dataResponseListener) {
	    callback = dataResponseListener;
	}

	/**
	 * Builds a new AppAsyncHttpFacade on each call, bound to the application instance and the
	 * current callback.
	 */
	@Override
	public void getMyApps() {
	    if (callback == null) {
		throw new IllegalStateException(
			"Callback should be set for this request");
	    }

	    new AppAsyncHttpFacade(callback,
		    AppStoreApplication.getInstance()).getMyAppsList();
	}

    }

    public static class MyAppsResponseListener implements HttpResponseListener {

	private MediaRepository mMediaRepository;

	public MyAppsResponseListener(MediaRepository mediaRepository) {
	    mMediaRepository = mediaRepository;
	}

	/**
	 * A null response, or one missing headers or body, takes the error path. The sync time is
	 * updated only after a parsed list is persisted, so a failed request does not postpone the
	 * next sync.
	 */
	@Override
	public void onSuccess(Object response) {
	    ServerResponse data = (ServerResponse) response;
	    if (data == null || data.headers == null || data.body == null) {
		onGenericError(response);
		return;
	    }

	    // Verifica se o response Body tem o formato esperado
	    MediaResponseBean mediaResponse = parseHttpDataToJson(data);

	    // Verifica se um objeto MediaResponseBean foi construído.
	    if (mediaResponse != null) {
		ArrayList<MediaBean> mediaList = new ArrayList<MediaBean>(mediaResponse.mediaList);
		mMediaRepository.persistAllMedias(mediaList);
		mMediaRepository.updateLastTimeSync(System.currentTimeMillis());
	    }

	    else {
		onGenericError(response);
	    }
	}

	/**
	 * verificar se o formato do json é o esperado; retorna null se o parse falhar
	 */
	private MediaResponseBean parseHttpDataToJson(ServerResponse data) {
	    MediaResponseBean mediaResponse = null;
	    // A JSONException from parsing the body or building the bean is logged and reported to
	    // Mint, and the method returns null.
	    try {
		JSONObject jsonObject = new JSONObject(data.body);
		mediaResponse = new MediaResponseBean(jsonObject);
	    } catch (JSONException e) {
		AppLog.logErrorThrowable(MediaServiceImpl.TAG,
			"Error when parsing MediaResponseBean", e);
		Mint.logException(new AppStoreException(
			"Erro ao executar o parse do json: ", e));
	    }

	    return mediaResponse;
	}

	/**
	 * A response with statusCode -1001 posts LoadMyAppsMediaNoConnectionErrorEvent. Any other
	 * response, null included, posts LoadMyAppsMediaGenericErrorEvent.
	 */
	@Override
	public void onGenericError(Object response) {
	    ServerResponse data = (ServerResponse) response;
	    if (data != null && data.statusCode == -1001) {
		BusProvider.getInstance().post(
			new LoadMyAppsMediaNoConnectionErrorEvent());
	    } else {
		BusProvider.getInstance().post(
			new LoadMyAppsMediaGenericErrorEvent());
	    }
	}

	public void setTask(
		AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
	}

	@Override
	public void setThread(Thread thread) {
	}
    }

    static class LoadMyAppsMediasTask extends
	    AsyncTask<Void, Void, Map<String, List<MediaBean>>> {

	final MediaServiceImpl service;

	LoadMyAppsMediasTask(MediaServiceImpl mediaService) {
	    service = mediaService;
	}

	/**
	 * Queries downloaded and installed media on the background thread and files them under two
	 * fixed keys, which subscribers of MyAppsMediaLoadEvent must use to read the lists.
	 */
	@Override
	protected Map<String, List<MediaBean>> doInBackground(Void... voids) {

	    // 1 = baixado, 2 = instalado
	    List<MediaBean> medias = service.mMediaRepository
		    .getMediaWithStatus(MediaBean.MEDIA_STATUS_DOWNLOADED);
	    List<MediaBean> mediasInstalled = service.mMediaRepository
		    .getMediaWithStatus(MediaBean.MEDIA_STATUS_INSTALLED);

	    Map<String, List<MediaBean>> data = new HashMap<String, List<MediaBean>>();
	    data.put(
		    "extraMyAppsTypeNotInstalled",
		    medias);
	    data.put(
		    "extraMyAppsTypeInstalled",
		    mediasInstalled);

	    return data;
	}

	/**
	 * onPostExecute runs on the main thread, so the event is posted from there.
	 */
	@Override
	protected void onPostExecute(Map<String, List<MediaBean>> data) {
	    super.onPostExecute(data);

	    BusProvider.getInstance().post(new MyAppsMediaLoadEvent(data));
	}

    }

    /**
     * Base for repository tasks that take one string. Each subclass reads only params[0], the
     * first argument given to execute.
     */
    public abstract static class MediaTask extends AsyncTask<String, Void, Void> {
	protected MediaRepository mMediaRepository;

	protected MediaTask(MediaRepository mediaRepository){
	    mMediaRepository = mediaRepository;
	}
    }

    public static class UpdateMediaToInstalledStatusByPackageTask extends MediaTask {

	protected UpdateMediaToInstalledStatusByPackageTask(MediaRepository mediaRepository) {
	    super(mediaRepository);
	}

	/**
	 * Resolves the package name to the stored media first, because updateStatus takes a media id,
	 * not a package.
	 */
	@Override
	protected Void doInBackground(String... params) {
	    String packageName = params[0];
	    MediaBean media = mMediaRepository.getByPackage(packageName);
	    // 2 = instalado
	    mMediaRepository.updateStatus(media.id,
		    MediaBean.MEDIA_STATUS_INSTALLED);
	    return null;
	}

    }

    public static class DeleteMediaOnUninstalledByPackageTask extends MediaTask {

	protected DeleteMediaOnUninstalledByPackageTask(
		MediaRepository mediaRepository) {
	    super(mediaRepository);
	}

	@Override
	protected Void doInBackground(String... params) {
	    String packageName = params[0];
	    MediaBean media = mMediaRepository.getByPackage(packageName);
	    mMediaRepository.delete(media.id);
	    return null;
	}

    }

    public static class DeleteMedia extends MediaTask {

	protected DeleteMedia(MediaRepository mediaRepository) {
	    super(mediaRepository);
	}

	@Override
	protected Void doInBackground(String... params) {
	    String id = params[0];
	    mMediaRepository.delete(id);
	    return null;
	}

    }
}
