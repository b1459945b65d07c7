/*
 * Asks the Graph "me/picture" endpoint for the avatar URL on a background thread, at a size taken
 * from a string resource. Back on the UI thread, it stores that URL in preferences and loads it
 * into the avatar view. The load goes through a rounded Picasso target built from the view in the
 * constructor.
 */
package br.com.bellalio.appstore.facebook;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import br.com.bellalio.appstore.customviews.RoundedImageView;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.prefs.PrefsUtil;
import br.com.bellalio.oi.apploader.R;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONException;

public class ProfilePictureDownload extends AsyncTask<Void, String, Response> {
	
	private static final String TAG = "ProfilePictureDownload";
	
	private Activity mActivity;
	private Session session;
	private ImageView imgAvatarMyAccount;
	/**
	 * Kept as a field so the Picasso target stays referenced while the image loads, since Picasso
	 * holds targets only weakly.
	 */
	private Target mTarget;
	
	public ProfilePictureDownload(Activity activity, Session session, ImageView imgAvatarMyAccount) {
		mActivity = activity;
		this.session = session;
		this.imgAvatarMyAccount = imgAvatarMyAccount;
		mTarget = RoundedImageView.getPicassoTarget(imgAvatarMyAccount);
	}

	@Override
	protected Response doInBackground(Void... params) {
		Bundle bundle = new Bundle();
		// With redirect=false the endpoint returns JSON holding data.url instead of the image
		// itself, which onPostExecute parses.
		bundle.putBoolean("redirect", false);
		bundle.putString("width", mActivity.getString(R.string.com_facebook_picture_size));
		bundle.putString("height", mActivity.getString(R.string.com_facebook_picture_size));

		Request request = new Request(session, "me/picture", bundle, HttpMethod.GET);
        return request.executeAndWait();
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);

		AppLog.logFeatureDebug(TAG, "FACEBOOK_IMAGE", "Antes de fazer o request da imagem.");
		GraphObject graphObject = result.getGraphObject();

		if (graphObject != null) {
			try {
				// A response without data.url throws JSONException, caught below, so nothing is
				// stored or loaded.
				String urlPicture = graphObject.getInnerJSONObject().getJSONObject("data").getString("url");
				PrefsUtil.putStringRes(mActivity, R.string.appstore_pref_facebook_urlPicture, urlPicture);
				
				// The URL is stored even when no view was given; only the image load needs the
				// view.
				if (imgAvatarMyAccount != null) {
					Picasso.with(mActivity)
							.load(urlPicture)
							.placeholder(R.drawable.appstore_img_facebook_placeholder)
							.into(mTarget);
				}
			} catch (JSONException e) {
				AppLog.logFeatureError(TAG, "FACEBOOK_IMAGE", "ATENÇÃO - Erro ao tentar recuperar a imagem do perfil do usuario.");
			}
		}
	}
}
