package br.com.bellalio.appstore.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.TermsActivity;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.interfaces.about.AboutView;
import br.com.bellalio.appstore.presenter.AboutPresenterImpl;
import br.com.bellalio.appstore.util.ShareUtil;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.oi.apploader.R;

public class AboutFragment extends BaseFragment implements View.OnClickListener, AboutView {

	/**
	 * Package-visible so AboutUpdateReceiver can tag its debug logs with the same name.
	 */
	static final String mTag = AboutFragment.class.getSimpleName();
	/**
	 * The application instance, not the hosting activity, supplies the version lookup and the
	 * toast context.
	 */
	private final Context mContext = AppStoreApplication.getInstance();

	private static final String mProgressStatus = "progressStatus";
	private static final String mResponseCode = "responseCode";

	/**
	 * Root of the inflated layout; every view lookup goes through it, so it must be set before
	 * loadViewComponents runs.
	 */
	private View mViewAbout;
	/**
	 * Container for the whole update section, shown or hidden by the presenter through
	 * showViewUpdate and hideViewUpdate.
	 */
	private View mViewUpdate;
	private TextView mTextViewUpdate;
	private Button mButtonUpdate;

	private TextView mTextViewContactEmail;
	private Button mButtonShare;
	private TextView mTextViewTermsUse;
	private ProgressBar mProgressUpdate;
	/**
	 * Created once in initializePresenterAndUpdateReceiver and registered only between onResume
	 * and onPause, so update broadcasts are handled only while the screen is in the foreground.
	 */
	private BroadcastReceiver mAboutUpdateReceiver;
	private AboutPresenterImpl mAboutPresenterImpl;

	public static AboutFragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the returned view is attached to the container by the
		// fragment system itself.
		this.mViewAbout = inflater.inflate(R.layout.appstore_fragment_about, container, false);

		// Views are looked up first, then listeners are attached, then the presenter is built;
		// checkStatusVersionData and shouldShowTerms may call showViewUpdate or showTerms, which
		// would dereference null fields if this order changed.
		this.loadViewComponents();

		this.loadListeners();
		this.initializePresenterAndUpdateReceiver();
		// The presenter answers by calling either showTerms or hideTerms.
		this.mAboutPresenterImpl.shouldShowTerms();

		return mViewAbout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered with the four download actions from createIntentFilter; the unregister in
		// onPause keeps exactly one registration while the fragment is resumed.
		this.mActivity.registerReceiver(this.mAboutUpdateReceiver, this.createIntentFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must pair with the registration in onResume, since unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		this.mActivity.unregisterReceiver(this.mAboutUpdateReceiver);
	}

	@Override
	public void loadViewComponents() {
		this.mViewUpdate = this.mViewAbout.findViewById(R.id.fragment_about_layout_update);
		this.mTextViewContactEmail = (TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_contact_email);
		this.mButtonUpdate = (Button) this.mViewAbout.findViewById(R.id.fragment_about_button_update);
		this.mButtonShare = (Button) this.mViewAbout.findViewById(R.id.fragment_about_button_share);
		this.mButtonShare.setText(getString(R.string.appstore_about_button_text_share, AppStoreApplication.getInstance().provideFrontendService().getAppNameWithCarrier()));
		this.mTextViewUpdate = (TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_update);
		((TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_version)).setText(getString(R.string.appstore_about_text_version, StkAppChecker.getAppVersionName(mContext)));
		((TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_copyright)).setText(getString(R.string.appstore_about_text_copyright, AppStoreApplication.getInstance().provideFrontendService().getAppNameWithCarrier()));
		((TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_description)).setText(getString(R.string.appstore_about_text_description, AppStoreApplication.getInstance().provideFrontendService().getAppNameWithCarrier()));
		this.mTextViewTermsUse = (TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_terms_use);
		((TextView) this.mViewAbout.findViewById(R.id.fragment_about_textView_title)).setText(AppStoreApplication.getInstance().provideFrontendService().getFormattedStrings(R.string.logo_app_name));
		// Starts hidden or shown according to what showProgress and dismissProgress set later.
		this.mProgressUpdate = (ProgressBar) this.mViewAbout.findViewById(R.id.fragment_about_progress_update);
	}

	/**
	 * All four clickable views share this fragment as listener, and onClick tells them apart by
	 * view id.
	 */
	private void loadListeners() {
		this.mTextViewTermsUse.setOnClickListener(this);
		this.mButtonShare.setOnClickListener(this);
		this.mButtonUpdate.setOnClickListener(this);
		this.mTextViewContactEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		// Each case only hands off to the presenter; the visible outcome arrives later through the
		// AboutView callbacks.
		switch (view.getId()) {
			case R.id.fragment_about_textView_contact_email:
				mAboutPresenterImpl.sendEmail();
				break;
			case R.id.fragment_about_button_share:
				mAboutPresenterImpl.share();
				break;
			case R.id.fragment_about_button_update:
				mAboutPresenterImpl.update();
				break;
			case R.id.fragment_about_textView_terms_use:
				mAboutPresenterImpl.termsUseRequested();
				break;
			default:
				break;
		}
	}

	@Override
	public void redirectToTermsActivity() {
		TermsActivity.startActivity(mActivity);

	}

	@Override
	public void redirectToPromptInstall(String pathFile) {
		Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + pathFile), "application/vnd.android.package-archive");
		// NEW_TASK runs the installer in its own task rather than on top of this activity's back
		// stack.
		promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(promptInstall); // installing
	}

	@Override
	public void redirectToGooglePlay(Uri uriMarketUpdate) {
		// Google Play redirect
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The store URI is built entirely by the presenter; this method only launches it.
		intent.setData(uriMarketUpdate);
		startActivity(intent);
	}

	@Override
	public void sendEmail(String emailAddress, String subjectEmail) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		/* RFC822 Format */
		emailIntent.setType("message/rfc822");
		// EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
		// one-element array.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectEmail);

		// The chooser lets the user pick any app that handles RFC822 messages, titled with the
		// contact string resource.
		this.mActivity.startActivity(Intent.createChooser(emailIntent, mActivity.getString(R.string.appstore_about_text_contact_title)));
	}

	@Override
	public void showTerms() {
		this.mTextViewTermsUse.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideTerms() {
		this.mTextViewTermsUse.setVisibility(View.GONE);
	}

	@Override
	public void dismissProgress() {
		// Mirror of showProgress: the button comes back and the progress text and bar disappear
		// from the layout.
		this.mButtonUpdate.setVisibility(View.VISIBLE);
		this.mTextViewUpdate.setVisibility(View.GONE);
		this.mProgressUpdate.setVisibility(View.GONE);
	}

	@Override
	public void showProgress() {
		// INVISIBLE rather than GONE keeps the button's space, so the progress text and bar appear
		// without the layout shifting.
		this.mButtonUpdate.setVisibility(View.INVISIBLE);
		this.mTextViewUpdate.setVisibility(View.VISIBLE);
		this.mProgressUpdate.setVisibility(View.VISIBLE);
	}

	@Override
	public void progressIndeterminate(boolean indeterminate) {
		// Indeterminate mode ignores the values passed to updateProgress until the presenter turns
		// it off.
		this.mProgressUpdate.setIndeterminate(indeterminate);
	}

	@Override
	public void updateProgress(int progress) {
		// Receives the value forwarded from the progress broadcast, which is logged there as a
		// percentage.
		this.mProgressUpdate.setProgress(progress);
	}

	@Override
	public void showChosserShare(String subject, String text) {
		ShareUtil.share(mActivity, subject, text);
	}

	@Override
	public void showViewUpdate() {
		mViewUpdate.setVisibility(View.VISIBLE);
	}

	@Override
	public void showUpdateError(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void hideViewUpdate() {
		mViewUpdate.setVisibility(View.GONE);
	}

	private void initializePresenterAndUpdateReceiver() {
		// The presenter holds this fragment as its view, and checkStatusVersionData runs at once;
		// the receiver then gets the same presenter instance, so both paths share one state.
		mAboutPresenterImpl = new AboutPresenterImpl(this);
		mAboutPresenterImpl.checkStatusVersionData();
		mAboutUpdateReceiver = new AboutUpdateReceiver(this, mAboutPresenterImpl);
	}

	private IntentFilter createIntentFilter() {
		IntentFilter updateIntentFilter = new IntentFilter();
		// These action strings must match the ones AboutUpdateReceiver compares against, or
		// matching broadcasts would be filtered out or ignored.
		return this.loadActionIntentFilter(updateIntentFilter, "br.com.mcare.donwloadlib.action.download.sucess", "br.com.mcare.donwloadlib.action.download.fail", "br.com.mcare.donwloadlib.action.download.progress", "br.com.mcare.donwloadlib.action.download.cancelled");
	}

	private IntentFilter loadActionIntentFilter(IntentFilter updateIntentFilter, String... actions) {
		for (String action : actions) {
			updateIntentFilter.addAction(action);
		}
		return updateIntentFilter;
	}
}
