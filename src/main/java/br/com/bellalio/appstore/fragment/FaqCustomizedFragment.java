/*
 * Shows FAQ entries in an expandable list, each entry's description paired with its answer. On
 * first creation it sets up a CacheResponseListener and asks AppAsyncHttpCacheFacade for the FAQ
 * list. A cached copy arrives through onCacheSuccess and a server copy through onSuccess; each
 * parses a JSON array into mList and fills two parallel string lists, which drawList turns into a
 * MyExpandableListAdapter. mList goes into the instance state, so a recreated fragment rebuilds
 * the string lists from it without a new request.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;

import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.appstore.adapter.MyExpandableListAdapter;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.FaqBean;
import br.com.bellalio.appstore.model.FaqCustomizedResponseBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FaqCustomizedFragment extends BaseFragment {

    protected static final String TAG = FaqCustomizedFragment.class.getSimpleName();
    private View mView;
    private CacheResponseListener mLoadDataListener;
    private ExpandableListView mListView;
    private ArrayAdapter mAdapter;
    FaqCustomizedResponseBean faqResponseBean;
    /**
     * Parsed FAQ items, null until a response is parsed or state is restored; drawList, onResume
     * and onSaveInstanceState all skip their work while it is null.
     */
    List<FaqBean> mList;
    /**
     * Parallel lists: position i of each holds the description and the answer of the same FAQ
     * item, so both loops that fill them append to the two together.
     */
    ArrayList<String> mListDescription,mListAnswers;

    public static FaqCustomizedFragment newInstance() {
        return new FaqCustomizedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.appstore_fragment_faq_customized, container, false);
        loadViewComponents();
        // The listener must exist before contentRequest runs, because the facade takes
        // mLoadDataListener when it is constructed; calling contentRequest first would hand it
        // null.
        loadListeners();
        // The list is only saved once it has been loaded, so fall back to a request otherwise
        if (savedInstanceState != null && savedInstanceState.getSerializable("mList") != null) {
            // Cast back to the ArrayList type stored by onSaveInstanceState; fillList then
            // rebuilds the string lists, which loadViewComponents has just created empty.
            mList = (ArrayList<FaqBean>) savedInstanceState.getSerializable("mList");
            fillList();
            drawList();
        } else {
            contentRequest();
        }
        return mView;
    }

    public void loadViewComponents() {
        mListView = (ExpandableListView) mView.findViewById(R.id.fragFaqCustomized_ListFaq);
        // Fresh empty lists on each view creation; later code only appends to them.
        mListAnswers = new ArrayList<>();
        mListDescription = new ArrayList<>();
    }

    private void contentRequest() {
        refreshActivity();
        // Results come back through mLoadDataListener, as onSuccess for a server response or
        // onCacheSuccess for a cached one.
        AppAsyncHttpCacheFacade controller = new AppAsyncHttpCacheFacade(mLoadDataListener, mActivity);
        controller.getFaqList();
    }

    public void loadListeners() {
        mLoadDataListener = new CacheResponseListener() {
            @Override
            public void onSuccess(Object data) {
                ServerResponse serverResponse = (ServerResponse) data;
                if (data != null) {
                    if (serverResponse == null) {
                        onGenericError(data);
                    } else {
                        try {
                            // The body must be a JSON array; anything else throws JSONException,
                            // which is logged and leaves mList as it was, since mList is assigned
                            // only after parsing succeeds.
                            faqResponseBean = new FaqCustomizedResponseBean(new JSONArray(serverResponse.body));
                            mList = faqResponseBean.faqCategoryItems;
                            // Same pairing as fillList: item i adds its answer and its description
                            // at matching positions, so three items give three entries in each
                            // list when both start empty.
                            for (int i = 0; i < mList.size(); i++) {
                                mListAnswers.add(mList.get(i).getAnswer());
                                mListDescription.add(mList.get(i).getDescription());
                            }
                        } catch (JSONException e) {
                            AppLog.logError(
                                    TAG,
                                    "Erro ao parsear a lista de categorias."
                                            + serverResponse.body);
                        }

                        // getActivity() is null once the fragment is detached, so a late response
                        // is parsed but not drawn.
                        if (getActivity() != null) {
                            drawList();
                        }
                    }
                }
            }

            @Override
            public void onCacheSuccess(Object data) {
                // The cache hands back the raw body as a String, not as a ServerResponse.
                String serverResponse = (String) data;
                if (data != null) {
                    if (serverResponse != null) {
                        try {
                            faqResponseBean = new FaqCustomizedResponseBean(new JSONArray(serverResponse));
                            mList = faqResponseBean.faqCategoryItems;
                            fillList();
                        } catch (JSONException e) {
                            AppLog.logError(
                                    TAG,
                                    "Erro ao parsear a lista de categorias."
                                            + serverResponse);
                        }

                        // Runs even after a parse error; drawList's own null check on mList stops
                        // it only when no list was ever loaded.
                        if (getActivity() != null) {
                            drawList();
                        }
                    }
                }
            }

            @Override
            public void onGenericError(Object data) {
            }

            public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {

            }

            @Override
            public void setThread(Thread mThread) {

            }

        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws an already loaded list when the fragment resumes; before the first response
        // arrives mList is null and nothing is drawn.
        if (getActivity() != null && mList != null){
            drawList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mList != null) {
            // The cast requires mList to be an ArrayList at runtime, or it throws
            // ClassCastException; only mList is saved, and the string lists are rebuilt from it on
            // restore.
            outState.putSerializable("mList", (ArrayList<FaqBean>) mList);
        }
        super.onSaveInstanceState(outState);
    }

    final void fillList() {
        for (int i = 0; i < mList.size(); i++) {
            mListAnswers.add(mList.get(i).getAnswer());
            mListDescription.add(mList.get(i).getDescription());
        }
    }

    final void drawList() {
        if (mActivity != null && mList != null) {
            // Builds a new adapter on each call from the current string lists rather than updating
            // an existing one.
            MyExpandableListAdapter mMyyExpandableListAdapter = new MyExpandableListAdapter(mActivity, mListDescription, mListAnswers);
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mMyyExpandableListAdapter.setInflater(inflater, mActivity);
            mListView.setAdapter(mMyyExpandableListAdapter);
        }
    }

}
