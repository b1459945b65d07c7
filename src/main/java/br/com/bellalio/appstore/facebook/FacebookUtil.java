/*
 * Links the active Facebook session to the stored user profile. setNameImageEmail fills the name,
 * email and avatar views. With an open session, it uses the stored values when all three are
 * present; otherwise it starts FacebookDownload and ProfilePictureDownload to refetch them.
 * Without an open session, it shows whatever is stored. The remaining methods start a profile
 * download, clear stored data, and check, request or drop permissions on the active session.
 */
package br.com.bellalio.appstore.facebook;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.repository.FacebookUserRepository;
import br.com.bellalio.appstore.repository.impl.FacebookUserRepositoryImpl;
import br.com.bellalio.log.AppLog;

import com.facebook.Session;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.List;

public class FacebookUtil {

	private static final String TAG = "FacebookUtil";
	
	/**
	 * Each call overwrites these, so an earlier task keeps running but is no longer referenced
	 * here.
	 */
	private static FacebookDownload facebookDownload;
	private static ProfilePictureDownload profilePictureDownload;
	
	/**
	 * Repository getters must not return null, since each value is compared with "false", which
	 * marks it as not stored. With an open session and all three values stored, the name view and
	 * the image view must be non-null; the email view may be null, as on the other paths.
	 */
	public static void setNameImageEmail(Activity mActivity, ImageView mImageAvatarImgVw, TextView mTextUserName, TextView mTextUserEmail) {
		FacebookUserRepository facebookUserRepository = new FacebookUserRepositoryImpl();
		String nameUserPref = facebookUserRepository.getUsername();
		String emailUser = facebookUserRepository.getUserEmail();
		String urlPicturePref = facebookUserRepository.getUserImageUrl();
		
		Session session = Session.getActiveSession();
		
		// Open session: all three stored values must be present to skip the network. If even one
		// reads "false", both tasks run and refresh all three values.
		if ((session != null) && (session.getState().isOpened())){
			if (!nameUserPref.equals("false") && !emailUser.equals("false") && !urlPicturePref.equals("false")){
				mTextUserName.setText(nameUserPref);
				if (mTextUserEmail != null) {
					mTextUserEmail.setText(emailUser);
				}
				AppLog.logFeatureDebug(TAG, "FACEBOOK_IMAGE", "Before profilePictureDownload.execute() - 4");
				Picasso.with(mActivity).load(urlPicturePref).into(mImageAvatarImgVw);
			} else {
				AppLog.logFeatureDebug(TAG, "FACEBOOK_IMAGE", "Before profilePictureDownload.execute() - 5");
				facebookDownload = new FacebookDownload(mActivity, session, mTextUserName, mTextUserEmail);
				facebookDownload.execute();
				profilePictureDownload = new ProfilePictureDownload(mActivity, session, mImageAvatarImgVw);
				profilePictureDownload.execute();				
			}
		} else {			
			// No open session: each stored value is shown on its own, and every view is
			// null-checked here, unlike on the open-session path.
			if (!urlPicturePref.equals("false") && (mImageAvatarImgVw != null)) {
				AppLog.logFeatureDebug(TAG, "FACEBOOK_IMAGE", "Before profilePictureDownload.execute() - 6");
				Picasso.with(mActivity).load(urlPicturePref).into(mImageAvatarImgVw);
			}
			
			if(!nameUserPref.equals("false") && (mTextUserName != null)) {
				mTextUserName.setText(nameUserPref);
			}
			
			if(!emailUser.equals("false") && (mTextUserEmail != null)) {
				mTextUserEmail.setText(emailUser);
			}
		}
	}
	
	public static void facebookDownload(Activity mActivity) {
		Session session = Session.getActiveSession();
		if ((session != null) && (session.getState().isOpened())){

			facebookDownload = new FacebookDownload(mActivity, session);
			facebookDownload.execute();
		}
	}
	
	public static void facebookDeletePreferences(Activity mActivity) {
		FacebookUserRepository facebookUserRepository = new FacebookUserRepositoryImpl();
		facebookUserRepository.deleteUserData();
	}

	public static void requestNewPermissions(Activity activity, List<String> permissions) {
		// Nothing is requested when every permission is already granted, or when there is no
		// active session; the request asks for publish permissions.
		if (!hasAdditionalPermissions(permissions)) {

			// Solicita novas permissões apenas se houver uma sessão ativa
			Session session = Session.getActiveSession();
			if (session != null) {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, permissions));
			}
		}
	}

	public static boolean hasAdditionalPermissions(List<String> permissions) {
		Session session = Session.getActiveSession();
		if (session != null) {
			return isSubsetOf(permissions, session.getPermissions());
		}
		return false;
	}

	/**
	 * Stops at the first missing element. For example, subset [a, b] against superset [a] returns
	 * false at b. An empty subset returns true, so an empty list counts as granted whenever a
	 * session exists.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}

		return true;
	}

	public static void logout() {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Closes the session and also clears its cached token information.
			session.closeAndClearTokenInformation();
		}
	}
}
