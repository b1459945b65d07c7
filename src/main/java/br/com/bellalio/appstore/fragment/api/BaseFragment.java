/*
 * Base for fragments that open analytics and engagement sessions while started and close them on
 * stop, using the activity captured on attach.
 */
package br.com.bellalio.appstore.fragment.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.facades.EngagementFacade;
import br.com.bellalio.net.response.ServerResponse;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class BaseFragment extends Fragment {

    public static final  int RESULT_CODE_ERROR = 1;
    public static final int RESULT_CODE_SUCCESS = 2;

    public ProgressDialog mProgressDialog;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onStart, so the session calls
     * receive it.
     */
    public Activity mActivity;

    /**
     * Slot for a subclass's network task; nothing here starts or cancels it.
     */
    public AsyncTask<HttpRequestBase, Void, ServerResponse> mTask;

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsFacade.startSession(mActivity);
        EngagementFacade.startSession(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsFacade.endSession(mActivity);
        EngagementFacade.endSession(mActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Fills the activity from getActivity only when it is null; a reference already held is kept.
     */
    public void refreshActivity() {
        if(this.mActivity == null) {
            this.mActivity = getActivity();
        }
    }

}
