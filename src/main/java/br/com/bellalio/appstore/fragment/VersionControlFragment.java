/*
 * Blocks the app with an update screen driven by the external version control library. newInstance
 * copies the launching intent's extras into the arguments. onCreate reads the version data from
 * them, gets a block presenter attached to this fragment and plugs it into the library with the
 * host activity. The action button asks the presenter to download, and the cancel text broadcasts
 * a cancel request. The library reports back through the download callbacks, which swap the
 * download layout and the action button.
 */
package br.com.bellalio.appstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.prinevo.versioncontrol.VersionControl;
import br.com.prinevo.versioncontrol.constants.BroadcastActions;
import br.com.prinevo.versioncontrol.interfaces.BlockVersionControlView;
import br.com.prinevo.versioncontrol.interfaces.VersionControlPresenter;
import br.com.prinevo.versioncontrol.model.VersionData;
import br.com.prinevo.versioncontrol.service.DownloadLibDownloader;
import br.com.prinevo.versioncontrol.util.ApkService;
import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.oi.apploader.R;

public class VersionControlFragment extends BaseFragment
		implements BlockVersionControlView, android.view.View.OnClickListener {

	private static final String TAG = VersionControlFragment.class.getSimpleName();

	// Layout Views
	private View mView;
	private ProgressBar mProgressBar;
	private TextView mTextVersion;
	private TextView mTextInfo;
	private TextView mTextCancel;
	private View mLayoutDownload;
	private TextView mTextDownloadVersionInfo;
	private Button mActionButton;

	// VersionControl Data
	private VersionControlPresenter mVersionControlPresenter;
	private VersionData mVersionData;

	/**
	 * Constructor Method
	 */
	public static VersionControlFragment newInstance(final Intent intent) {
		final VersionControlFragment fragment = new VersionControlFragment();
		// onCreate looks for the version data under "extra_version_data" among these arguments.
		fragment.setArguments(intent.getExtras());

		return fragment;
	}

	// ##########################
	// ## LIFECYCLE LOGIC
	// ##########################

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, neither the version data nor the presenter is set up.
		if (getArguments() != null) {

			mVersionData = (VersionData) getArguments().getSerializable(
					"extra_version_data");

			// The presenter is obtained attached to this view first, and only then plugged into
			// the library together with the host activity.
			mVersionControlPresenter = VersionControl.getBlockPresenterAttachedOn(this);

			VersionControl
					.with(AppStoreApplication.getInstance())
					.plugBlockPresenter(mVersionControlPresenter, mActivity);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_version_control, container, false);


		// A saved state holding version data under the same key replaces the copy read from the
		// arguments.
		if (savedInstanceState != null) {
			mVersionData =
					(VersionData) savedInstanceState.getSerializable("extra_version_data");
		}

		loadViews();

		return mView;
	}

	@Override
	public void loadViews() {


		mProgressBar = (ProgressBar) mView.findViewById(R.id.progress);
		mTextVersion = (TextView) mView.findViewById(R.id.textVersion);
		// The strike-through flag is added to the existing paint flags, so the version text from
		// ApkService is shown crossed out.
		mTextVersion.setPaintFlags(mTextVersion.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mTextVersion.setText(getString(R.string.version_control_version,
				ApkService.getInstance(AppStoreApplication.getInstance()).getVersion()));

		mTextInfo = (TextView) mView.findViewById(R.id.textInfo);
		mTextDownloadVersionInfo = (TextView) mView.findViewById(R.id.textDownloadVersionInfo);
		mLayoutDownload = mView.findViewById(R.id.layoutDownload);
		mActionButton = (Button) mView.findViewById(R.id.btnAction);
		// Both clickable views share this fragment's onClick, which tells them apart by id.
		mActionButton.setOnClickListener(this);

		mTextCancel = (TextView) mView.findViewById(R.id.textCancel);
		mTextCancel.setOnClickListener(this);

	}

	// ##########################
	// ## BLOCK PRESENTER
	// ## OVERRIDE METHODS
	// ##########################

	@Override
	public void showProgress() {

	}

	/**
	 * showProgress, cancelProgress, updateProgress and changeDescription do nothing here; the
	 * screen reacts only to the onDownload callbacks.
	 */
	@Override
	public void cancelProgress() {

	}

	@Override
	public void updateProgress() {

	}

	@Override
	public Activity getHostActivity() {
		return mActivity;
	}

	@Override
	public void changeDescription() {

	}

	@Override
	public void onDownloadStarted() {
		// The bar stays indeterminate until the first progress value arrives, and the button is
		// hidden so it cannot be pressed during the download.
		mLayoutDownload.setVisibility(View.VISIBLE);
		mProgressBar.setIndeterminate(true);
		mActionButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDownloadFinished() {
		// INVISIBLE rather than GONE keeps the layout's space.
		mLayoutDownload.setVisibility(View.INVISIBLE);
		mActionButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDownloadCancelled() {
		mLayoutDownload.setVisibility(View.INVISIBLE);
		mActionButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Exibe o progresso do download.
	 *
	 * @param progress Percentage of download
	 */
	@Override
	public void onDownloadProgress(int progress) {
		// Each update hides the button and shows the layout itself, so the screen is right even if
		// progress comes without a start callback. For example, 40 makes the bar determinate and
		// sets it to 40.
		mActionButton.setVisibility(View.INVISIBLE);
		mLayoutDownload.setVisibility(View.VISIBLE);
		mProgressBar.setIndeterminate(false);
		mProgressBar.setProgress(progress);
	}

	// ##########################
	// ## LISTENERS
	// ##########################

	@Override
	public void onClick(View v) {
		// The action button starts the update's download; the cancel text asks the download
		// library to cancel it, by the id the update was queued under.
		switch (v.getId()) {
			case R.id.btnAction:
				mVersionControlPresenter.clickToDownload();
				break;
			case R.id.textCancel:
				// setPackage limits the broadcast to this app's receivers. The id is worked out
				// from the version data the library holds now, not from mVersionData.
				mActivity.sendBroadcast(new Intent(BroadcastActions.ACTION_DOWNLOAD_CANCEL)
						.setPackage(mActivity.getPackageName())
						.putExtra("id_download", DownloadLibDownloader.downloadId(VersionControl
								.with(AppStoreApplication.getInstance()).versionData().fetch())));
				break;
		}
	}

}
