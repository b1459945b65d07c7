/*
 * Fetches the logged-in user's name and email from the Facebook Graph "me" endpoint on a
 * background thread. Back on the UI thread, it stores both in shared preferences and shows them in
 * whichever text views were given. The three constructors differ only in which views they set, and
 * views left null are skipped. Each instance is an AsyncTask, so it can be executed only once.
 */
package br.com.bellalio.appstore.facebook;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.oi.apploader.R;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

public class FacebookDownload extends AsyncTask<Void, String, Response> {
		
		private static final String TAG = "FacebookDownload";
		
		private Activity mActivity;
		
		private Session session;
		private TextView mTextUserName;
		private TextView mTextUserEmail;
		
		public FacebookDownload(Activity activity, Session session, TextView mTextUserName) {
			mActivity = activity;
			this.session = session;
			this.mTextUserName = mTextUserName;
			
			AppLog.logDebug(TAG, "Obtendo Name e Url da User !");
		}
		
		public FacebookDownload(Activity activity, Session session, TextView mTextUserName, TextView mTextUserEmail) {
			mActivity = activity;
			this.session = session;
			this.mTextUserName = mTextUserName;
			this.mTextUserEmail = mTextUserEmail;
			
			AppLog.logDebug(TAG, "Obtendo Name e Url da User !");
		}
		
		public FacebookDownload(Activity activity, Session session) {
			mActivity = activity;
			this.session = session;

			AppLog.logDebug(TAG, "Obtendo Name e Url da User !");
		}

		@Override
		protected Response doInBackground(Void... params) {
			/*********************** Fazendo o request no facebook *****************************************/
			
			AppLog.logDebug(TAG, "Realizando o processo de request no facebook!");
			
			// Only name, email and picture are requested; picture is not read in onPostExecute,
			// since ProfilePictureDownload loads the image separately.
			final Bundle bundle = new Bundle();
			bundle.putString("fields", "name,email,picture");
			Request request = new Request(session, "me", bundle, HttpMethod.GET);
			return request.executeAndWait();
		}

		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);

			GraphObject graphObject = result.getGraphObject();
			String nameUser = null;
			String emailUser = null;

			// Without a graph object, nothing is stored and the views keep their current text.
			if (graphObject != null) {
				
				// A missing property leaves its value null, and that null is still written to
				// preferences and set on the view, which clears its text.
				if (graphObject.getProperty("name") != null)
					nameUser = graphObject.getProperty("name").toString();
				if (graphObject.getProperty("email") != null)
					emailUser = graphObject.getProperty("email").toString();
				
				/*********************** Gravando no Shared Preferences o nome
				 * e o email do usuario *****************/
				
				PrefsUtil.putStringRes(mActivity, R.string.appstore_pref_facebook_nameUser, nameUser);
				PrefsUtil.putStringRes(mActivity, R.string.appstore_pref_facebook_emailUser, emailUser);
				
				if (mTextUserName != null) {
					mTextUserName.setText(nameUser);
				}
				
				if (mTextUserEmail != null) {
					mTextUserEmail.setText(emailUser);
				}
				
				AppLog.logDebug(TAG, "Atribuindo Picture e Name ao componente!");
			} else {
				AppLog.logError(TAG, "Retorno nulo do facebook!");
			}
		}
	}
