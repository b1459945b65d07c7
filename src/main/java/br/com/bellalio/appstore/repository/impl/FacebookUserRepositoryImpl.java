/*
 * Loads the signed-in Facebook user's name, email and picture URL through the Graph API, caches
 * them in preferences and announces each success on the event bus. Each load runs a GraphTask
 * whose request executes in the background. Its onPostExecute, on the main thread, writes the
 * preferences and posts the event. The getters only read the cache, deleteUserData clears the
 * three keys, and failures are logged or dropped, never posted.
 */
package br.com.bellalio.appstore.repository.impl;

import android.os.AsyncTask;
import android.os.Bundle;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadFacebookRemoteUserDetailsSuccessEvent;
import br.com.bellalio.appstore.events.LoadFacebookUserBestImageSuccessEvent;
import br.com.bellalio.appstore.model.FacebookUserDetails;
import br.com.bellalio.appstore.repository.FacebookUserRepository;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONException;

/**
 * The Facebook user's data kept in the preferences that FacebookDownload and
 * ProfilePictureDownload write. A value not stored reads "false", never null.
 */
public class FacebookUserRepositoryImpl implements FacebookUserRepository {

	private static final String TAG = FacebookUserRepositoryImpl.class.getSimpleName();

	/**
	 * Because the placeholder is a real string, a stored value with the same text cannot be told
	 * apart from a missing one.
	 */
	private static final String NOT_STORED = "false";

	@Override
	public void loadRemoteUserDetails() {
		Bundle bundle = new Bundle();
		// Only name and email are read back from this request; the picture URL comes from
		// loadBestUserPicture.
		bundle.putString("fields", "name,email,picture");
		new GraphTask("me", bundle) {
			@Override
			protected void onPostExecute(Response result) {
				GraphObject graphObject = result.getGraphObject();
				// A null graph object means the request returned no usable body, so nothing is
				// stored or posted.
				if (graphObject == null) {
					AppLog.logError(TAG, "Retorno nulo do facebook!");
					return;
				}
				// putString skips null properties, so a user who withholds email keeps any
				// previously stored email.
				putString(R.string.appstore_pref_facebook_nameUser, graphObject.getProperty("name"));
				putString(R.string.appstore_pref_facebook_emailUser, graphObject.getProperty("email"));
				// The event carries the values re-read from preferences after the writes, so a
				// missing field shows as the placeholder.
				BusProvider.getInstance().post(new LoadFacebookRemoteUserDetailsSuccessEvent(getLocalUserDetails()));
			}
		}.execute();
	}

	@Override
	public void loadBestUserPicture() {
		Bundle bundle = new Bundle();
		// With redirect false the endpoint returns JSON holding data.url instead of the image
		// itself, which is what the parse below expects.
		bundle.putBoolean("redirect", false);
		String size = AppStoreApplication.getInstance().getString(R.string.com_facebook_picture_size);
		bundle.putString("width", size);
		bundle.putString("height", size);
		new GraphTask("me/picture", bundle) {
			@Override
			protected void onPostExecute(Response result) {
				GraphObject graphObject = result.getGraphObject();
				if (graphObject == null) {
					// Unlike loadRemoteUserDetails, a null result is dropped without logging.
					return;
				}
				try {
					String url = graphObject.getInnerJSONObject().getJSONObject("data").getString("url");
					putString(R.string.appstore_pref_facebook_urlPicture, url);
					BusProvider.getInstance().post(new LoadFacebookUserBestImageSuccessEvent(url));
				} catch (JSONException e) {
					// Only the missing data or url key is logged; no event is posted, so
					// subscribers never hear back.
					AppLog.logError(TAG, "Erro ao tentar recuperar a imagem do perfil do usuario.");
				}
			}
		}.execute();
	}

	@Override
	public FacebookUserDetails getLocalUserDetails() {
		// Built from three separate preference reads, any of which can be the placeholder on its
		// own.
		return new FacebookUserDetails(getUsername(), getUserEmail(), getUserImageUrl());
	}

	@Override
	public String getUserEmail() {
		return getString(R.string.appstore_pref_facebook_emailUser);
	}

	@Override
	public String getUsername() {
		return getString(R.string.appstore_pref_facebook_nameUser);
	}

	@Override
	public String getUserImageUrl() {
		return getString(R.string.appstore_pref_facebook_urlPicture);
	}

	@Override
	public void deleteUserData() {
		// Removing the keys, rather than writing empty strings, makes the getters fall back to the
		// placeholder.
		PrefsUtil.removeRes(AppStoreApplication.getInstance(), R.string.appstore_pref_facebook_nameUser);
		PrefsUtil.removeRes(AppStoreApplication.getInstance(), R.string.appstore_pref_facebook_emailUser);
		PrefsUtil.removeRes(AppStoreApplication.getInstance(), R.string.appstore_pref_facebook_urlPicture);
	}

	private String getString(int key) {
		String value = PrefsUtil.getStringRes(AppStoreApplication.getInstance(), key, NOT_STORED);
		return value != null ? value : NOT_STORED;
	}

	private void putString(int key, Object value) {
		// A null value leaves the old stored value in place; anything else is stored as its
		// toString.
		if (value != null) {
			PrefsUtil.putStringRes(AppStoreApplication.getInstance(), key, value.toString());
		}
	}

	/**
	 * One Graph API request of the active session, run off the main thread.
	 */
	private abstract static class GraphTask extends AsyncTask<Void, Void, Response> {

		private final String graphPath;

		private final Bundle parameters;

		GraphTask(String graphPath, Bundle parameters) {
			this.graphPath = graphPath;
			this.parameters = parameters;
		}

		@Override
		protected Response doInBackground(Void... params) {
			// executeAndWait blocks, which is why it runs in doInBackground, and the active
			// session is read when the task runs, not when it is created.
			return new Request(Session.getActiveSession(), graphPath, parameters, HttpMethod.GET).executeAndWait();
		}
	}
}
