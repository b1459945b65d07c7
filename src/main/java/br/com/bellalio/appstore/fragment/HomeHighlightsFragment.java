/*
 * Fetches the highlights JSON for one section alias, turns it into a menu view and shows it inside
 * a ScrollView, with an AppFragment handling progress, errors and retry. contentRequest sends the
 * request through AppAsyncHttpCacheFacade with the CacheResponseListener built in loadListeners.
 * Its success and cache callbacks store the body in contentJson and pass it to loadHighLightsJson,
 * which parses it into a HighLightJsonLoader.Menu and lets HighLightsLoader build the view.
 * contentJson is shared state: it is redrawn on every onResume, saved across recreation, and
 * decides whether an error may replace what is shown.
 */
package br.com.bellalio.appstore.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.highlitghts.HighLightsLoader;
import br.com.bellalio.appstore.model.HighLightJsonLoader;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import com.splunk.mint.Mint;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeHighlightsFragment extends BaseFragment {

    private static final String CONTENT_JSON = "contentJson";
    private static final String TAG = HomeHighlightsFragment.class.getSimpleName();
    private static final String ARG_SECTION_HIGHLIGHTS = "extraSectionHighlights";
    private OnFragmentInteractionListener mListener;
    private View mView;
    private String mSectionAlias;
    String contentJson;
    ScrollView mScrollView;
    private CacheResponseListener mLoadDataCacheListener;
    private View.OnClickListener mBtnRetryOnClickListener;
    AppFragment mAppFragment;

    public static HomeHighlightsFragment newInstance(String sectionAlias) {
        HomeHighlightsFragment fragment = new HomeHighlightsFragment();
        Bundle args = new Bundle();
        // The alias travels in the arguments bundle so it survives recreation; onCreate reads it
        // back, and if there are no arguments mSectionAlias stays null and is passed as is to
        // loadHighLights.
        args.putString(ARG_SECTION_HIGHLIGHTS, sectionAlias);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeHighlightsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSectionAlias = getArguments().getString(ARG_SECTION_HIGHLIGHTS);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.appstore_fragment_highlights,
                container, false);
        this.mScrollView = (ScrollView) mView.findViewById(R.id.fragHighLight_Container);
        mBtnRetryOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                contentRequest();
            }
        };
        mAppFragment = new AppFragment(this.mView, null);
        mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);
        // Must run before the first contentRequest, because the facade receives the current value
        // of mLoadDataCacheListener and would otherwise be given null.
        loadListeners();

        // On recreation the saved JSON is reused and drawn in onResume, with no new request. If no
        // JSON was saved, the content is requested again here.
        if (savedInstanceState != null) {
            contentJson = savedInstanceState.getString(CONTENT_JSON);
            if (contentJson == null) {
                contentRequest();
            }
        } else {
            contentRequest();
        }
        return mView;
    }

    @Override
    public void onResume() {
        if (getActivity() != null) {
            // On a first launch contentJson is still null here, so nothing is drawn and the
            // response callback draws instead; after a recreation or a return to the screen, the
            // held JSON is drawn again.
            if (contentJson != null)
                loadHighLightsJson(contentJson);
        }
        super.onResume();
    }

    final void contentRequest() {
        mAppFragment.showProgressView();
        new AppAsyncHttpCacheFacade(
                this.mLoadDataCacheListener, mActivity).loadHighLights(mSectionAlias);
    }

    final void loadHighLightsJson(String responseBody) {
        // Clearing first makes each draw replace the previous menu, since onResume and the
        // callbacks can both draw the same JSON.
        mScrollView.removeAllViews();
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            JSONObject jsonRaw = new JSONObject(new JSONTokener(responseBody));
            HighLightJsonLoader.Menu menuModel = new HighLightJsonLoader.Menu(jsonRaw);
            HighLightsLoader loader = new HighLightsLoader(mActivity, metrics);
            mScrollView.addView(loader.createMenu(menuModel));
        } catch (JSONException e) {
            AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
            Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
            mAppFragment.showGenericError();
        }
    }

    private void loadListeners() {
        mLoadDataCacheListener = new CacheResponseListener() {

            @Override
            public void onSuccess(final Object response) {
                // A null response, a null body or an empty body counts as a failure and goes
                // through onGenericError instead of being stored.
                if (response != null
                        && ((ServerResponse) response).body != null
                        && ((ServerResponse) response).body.compareTo("") != 0) {
                    contentJson = ((ServerResponse) response).body;
                    mAppFragment.hideProgressView();
                    loadHighLightsJson(contentJson);
                } else {
                    onGenericError(response);
                }
            }

            @Override
            public void onCacheSuccess(final Object result) {
                // The cached result is taken as the JSON string; a null cache entry shows the
                // generic error instead of drawing.
                contentJson = (String) result;
                if (contentJson != null) {
                    mAppFragment.hideProgressView();
                    loadHighLightsJson(contentJson);
                } else {
                    mAppFragment.showGenericError();
                }
            }

            @Override
            public void onGenericError(final Object response) {
                mAppFragment.hideProgressView();
                ServerResponse result = (ServerResponse) response;
                // Errors only replace the screen when no JSON is held. For example, if a cached
                // body was drawn and the network request then fails, the progress view is hidden
                // and the cached highlights stay. A status code of -1001 shows the no-connection
                // view; any other code, or a null response, shows the generic error.
                if (contentJson == null || contentJson.isEmpty()) {
                    if (result != null && result.statusCode == -1001) {
                        mScrollView.removeAllViews();
                        mAppFragment.showNoConnectioError();
                    } else {
                        mScrollView.removeAllViews();
                        mAppFragment.showGenericError();
                    }
                }
            }

            @Override
            public void setThread(Thread thread) {
            }

            public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
            }
        };

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes a host activity that lacks the interface fail at attach time, with a
        // message naming that activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed does nothing after the fragment leaves its activity.
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The body last stored by either callback is saved, whether it came from the cache or the
        // network; nothing is saved before the first body arrives.
        if (contentJson != null)
            outState.putString(CONTENT_JSON, contentJson);
        super.onSaveInstanceState(outState);
    }
}
