/*
 * Session status callback that refreshes the Facebook profile on every state change and then
 * forwards the change to an optional FacebookSessionCallback. With an activity, an avatar and a
 * name view, it fills the views through FacebookUtil.setNameImageEmail. With the activity-only
 * constructor it falls through to FacebookUtil.facebookDownload, which only stores the name and
 * email, and only when a session is open.
 */
package br.com.bellalio.appstore.facebook;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.customviews.RoundedImageView;
import br.com.bellalio.appstore.interfaces.facebook.FacebookSessionCallback;

import com.facebook.Session;
import com.facebook.SessionState;

public class StatusFacebookCallBack implements Session.StatusCallback {
	
	private Activity mActivity;
	private FacebookSessionCallback fbSessionCallback;
	private TextView mTextUserName;
	private TextView mTextFacebookEmail;
	private RoundedImageView imgAvatarMyAccount;

	public StatusFacebookCallBack(Activity activity, ImageView imgAvatarMyAccount, 
			TextView mTextUserName, TextView mTextFacebookEmail) {
		mActivity = activity;
		// The view is cast to RoundedImageView, so a non-null view of any other type throws
		// ClassCastException here.
		this.imgAvatarMyAccount = (RoundedImageView) imgAvatarMyAccount;
		this.mTextUserName = mTextUserName;
		this.mTextFacebookEmail = mTextFacebookEmail;
	}

	public StatusFacebookCallBack(Activity activity, FacebookSessionCallback fbSessionCallbac, 
			ImageView imgAvatarMyAccount, TextView mTextUserName, TextView mTextFacebookEmail) {
		mActivity = activity;
		this.fbSessionCallback = fbSessionCallbac;
		this.imgAvatarMyAccount = (RoundedImageView) imgAvatarMyAccount;
		this.mTextUserName = mTextUserName;
		this.mTextFacebookEmail = mTextFacebookEmail;
	}
	
	public StatusFacebookCallBack(Activity activity) {
		mActivity = activity;
	}



	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// setInfoFacebook runs before the forwarded callback, though any downloads it starts
		// finish later.
		setInfoFacebook();
		if (fbSessionCallback  != null) {
			fbSessionCallback.call(session, state, exception);
		}
	}


	private void setInfoFacebook() {
		if ((mActivity != null) && (imgAvatarMyAccount != null) && (mTextUserName != null)) {
			FacebookUtil.setNameImageEmail(mActivity, imgAvatarMyAccount, mTextUserName, mTextFacebookEmail);
		} else {
			FacebookUtil.facebookDownload(mActivity);
		}
	}
}
