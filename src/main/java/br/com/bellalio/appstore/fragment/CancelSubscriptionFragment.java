/*
 * Shows a screen with one button that sends an unsubscribe request through AppAsyncHttpFacade,
 * with an UnsubscriptionListener handling the response. A cancelable progress dialog appears while
 * the request runs, and cancelling it cancels mTask, which the listener stores into this fragment
 * through setTask.
 */
package br.com.bellalio.appstore.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.oi.apploader.R;

public class CancelSubscriptionFragment extends BaseFragment {
	/**
	 * Package-visible so UnsubscriptionListener can log under the same tag.
	 */
	static final String TAG = CancelSubscriptionFragment.class.getSimpleName();
	private Button mBtnAction;
	private View mView;

	public static CancelSubscriptionFragment newInstance() {
		return new CancelSubscriptionFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.mView = inflater.inflate(
				R.layout.appstore_fragment_cancel_subscription, container,
				false);

		// The button must be found before loadListeners attaches its click handler.
		this.loadViewComponents();
		this.loadListeners();

		return this.mView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void loadViewComponents() {
		this.mBtnAction = (Button) this.mView
				.findViewById(R.id.fragCancelSubscription_btnAction);
	}

	public void loadListeners() {
		this.mBtnAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The request is issued before the dialog is created; the listener later dismisses
				// this fragment's mProgressDialog on success or error.
				new AppAsyncHttpFacade(new UnsubscriptionListener(CancelSubscriptionFragment.this),CancelSubscriptionFragment.this.mActivity).unsubscription();
				// The dialog is indeterminate and cancelable, and has an empty title.
				CancelSubscriptionFragment.this.mProgressDialog = ProgressDialog
						.show(CancelSubscriptionFragment.this.mActivity,
								"",
								getString(R.string.appstore_cancelSubscription_dialog_cancelingSubscription),
								true, true,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										// mTask stays null until the listener's setTask has run,
										// and a task that is already cancelled is left alone;
										// cancel(true) may interrupt the running request.
										if (mTask != null
												&& !mTask.isCancelled()) {
											mTask.cancel(true);
										}
									}
								});
			}
		});
	}
}
