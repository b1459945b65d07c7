package br.com.bellalio.appstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.adapter.MediaListAdapter;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.service.http.AppSyncHttpFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.cache.keys.AndroidVersionUtils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.splunk.mint.Mint;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic {@link Fragment} containing a basic {@link ListView} content.<br/>
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface to handle interaction
 * events. Use the {@link MediaListSearchFragment#newInstance} factory method to create an
 * instance of this fragment.
 * 
 */
public class MediaListSearchFragment extends BaseFragment {

    /** The constant TAG. */
    static final String TAG = MediaListSearchFragment.class.getSimpleName();

    /** The constant LIST_PAGE_SIZE. */
    private static final int LIST_PAGE_SIZE = 10;

    /** The media keyword. */
    private String mMediaKeyword;

    /** The media search (category) id. */
    private String mMediaSearchId;

    /** The m list view. */
    private ListView mListView;

    /** The m adapter. */
    MyEndlessAdapter mAdapter;

    /** The m list. */
    List<MediaBean> mList;

    /** The m view. */
    private View mView;

    /** The m text search empty. */
    private TextView mTextSearchEmpty;

    /** The m listener. */
    private OnFragmentInteractionListener mListener;

    /** The m load cache data listener. */
    private CacheResponseListener mLoadDataCacheListener;

    /** The m load data listener. */
    private HttpResponseListener mLoadDataListener;

    /** The m btn retry on click listener. */
    private View.OnClickListener mBtnRetryOnClickListener;

    /** The app fragment. */
    AppFragment mAppFragment;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param categoryId the category id
     * @return a new instance of this fragment.
     */
    public static MediaListSearchFragment newInstance(String categoryId) {
        // Only the category key is set, so the keyword stays null as contentRequest requires.
        MediaListSearchFragment fragment = new MediaListSearchFragment();
        Bundle args = new Bundle();
        args.putString("extraCategoryId", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * New instance by keyword.
     * 
     * @param query the query
     * @return the media list search fragment
     */
    public static MediaListSearchFragment newInstanceByKeyword(String query) {
        // Only the keyword key is set, so the category id stays null as contentRequest requires.
        MediaListSearchFragment fragment = new MediaListSearchFragment();
        Bundle args = new Bundle();
        args.putString("extraKeyword", query);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiates a new media list search fragment.
     */
    public MediaListSearchFragment() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // These keys must match the ones written by newInstance and newInstanceByKeyword.
            mMediaSearchId = getArguments().getString("extraCategoryId");
            mMediaKeyword = getArguments().getString("extraKeyword");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.appstore_fragment_media_list, container, false);

        // set up listeners
        mBtnRetryOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // call the main entry point
                contentRequest();
            }
        };

        // set the progress bar
        mAppFragment = new AppFragment(mView, mView.findViewById(R.id.fragMediaList_listView));
        // The progress view stays visible until drawList or an error callback replaces it.
        mAppFragment.showProgressView();
        mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);

        // load the listeners
        loadListeners();

        // After recreation with a saved list, the list comes from saved state and no new request
        // is made. Otherwise the first page is requested.
        if (savedInstanceState != null && savedInstanceState.containsKey("mList")) {
            // retrieve the bundle content
            mList = (ArrayList<MediaBean>) savedInstanceState.getSerializable("mList");
            drawList();
        }
        else {
            // call the main entry point
            contentRequest();
        }
        return mView;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {

        // atualiza o estado do adapter
        if (mAdapter != null) {
            // Package states are re-evaluated on every resume and the rows are redrawn with them.
            MediaBean.configPackageState(mActivity, mAdapter);
            mAdapter.notifyDataSetChanged();
        }

        // The list view is looked up again because onCreateView may have inflated a new layout.
        mListView = getListView();
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        // save the values of list to the bundle
        if (mList != null) {
            // putSerializable needs the concrete ArrayList, so mList must always be an ArrayList
            // here.
            outState.putSerializable("mList", (ArrayList<MediaBean>) mList);
        }

        super.onSaveInstanceState(outState);
    }

    /** The get list view. */
    private ListView getListView() {
        return (ListView) mView.findViewById(R.id.fragMediaList_listView);
    }

    /** The content request. */
    final void contentRequest() {

        // atualiza o estado do adapter
        refreshActivity();

        // show the progress
        mAppFragment.showProgressView();

        // Exactly one of category id or keyword must be set. A category goes through the cache
        // facade and reports to mLoadDataCacheListener. A keyword goes through the plain async
        // facade and reports to mLoadDataListener. If both or neither are set, the request is only
        // logged and the progress view stays on screen.
        if (mMediaSearchId != null && mMediaKeyword == null) {

            // create the cache http facade
            new AppAsyncHttpCacheFacade(mLoadDataCacheListener, mActivity).loadMediaList(mMediaSearchId);
        }
        else if (mMediaKeyword != null && mMediaSearchId == null) {

            // create the async http facade
            new AppAsyncHttpFacade(mLoadDataListener, mActivity).loadMediaListByKeyword(mMediaKeyword);
        }
        else {
            AppLog.logError(TAG, "Error: " + "mMediaSearchId: "
                + mMediaSearchId + "\n" + "mMediaKeyword: " + mMediaKeyword);
        }

    }

    /** The draw to list. */
    final void drawList() {

        // sets the list view
        mListView = getListView();
        mListView.setVisibility(View.VISIBLE);

        // sets visibility
        mAppFragment.hideProgressView();

        mTextSearchEmpty = (TextView) mView.findViewById(R.id.fragMediaList_textSearchEmpty);
        mTextSearchEmpty.setVisibility(View.GONE);

        // populate list
        if ((mActivity != null) && (mList != null) && (mList.size() > 0)) {

            // checks if can draw the list
            MediaBean.configPackageState(mActivity, mAdapter);

            if (mMediaSearchId != null && mMediaKeyword == null) {

                // create the adapter
                mAdapter =
                    new MyEndlessAdapter(mActivity, mList, mMediaSearchId, mMediaKeyword);
            }
            else if (mMediaKeyword != null && mMediaSearchId == null) {

                // create the adapter
                mAdapter =
                    new MyEndlessAdapter(mActivity, mList, mMediaSearchId, mMediaKeyword);
            }
            else {

                AppLog.logError(TAG, "Error: " + "mMediaSearchId: "
                    + mMediaSearchId + "\n" + "mMediaKeyword: " + mMediaKeyword);
                Toast.makeText(
                    mActivity,
                    getString(R.string.appstore_toast_default_mediaSearchId)
                        + mMediaSearchId
                        + getString(R.string.appstore_toast_default_mediaKeyword)
                        + mMediaKeyword, Toast.LENGTH_SHORT).show();
            }

            if (mListView != null) {

                // sets on click listener
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {

                        // atualiza o state do adapter
                        refreshActivity();

                        // get the media selected
                        MediaBean mediaSelected =
                            (MediaBean) mAdapter.getItem(position);

                        // redirect to a specific activity: empty, install, update,
                        // pause or running
                        Utils.redirectClickItemList(mActivity, mediaSelected);
                    }
                });

                // set the list on the adapter
                mListView.setAdapter(mAdapter);
            }
        }
        else {

            // manage loaded data state
            mListView.setVisibility(View.GONE);

            // response for search data
            if (mMediaSearchId != null) {

                // set the text response for the category
                mTextSearchEmpty.setVisibility(View.VISIBLE);
            }
            else if (mMediaKeyword != null) {

                // set the text response for the keyword
                mTextSearchEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the listeners to perform the requests async.
     */
    private void loadListeners() {

        // sets up the listener when the request finish
        mLoadDataListener = new HttpResponseListener() {

            public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
                // do nothing.
            }

            @Override
            public void setThread(Thread thread) {
                // do nothing.
            }

            @Override
            public void onSuccess(Object result) {
                final ServerResponse response = (ServerResponse) result;

                // Success needs both headers and a parser. The parser already holds the parsed
                // MediaResponseBean. Anything else is routed to onGenericError.
                if ((response != null) && (response.headers != null)
                    && (response.parser != null)) {

                    // sets media list
                    MediaResponseBean body =
                        (MediaResponseBean) response.parser;

                    // checks if can draw the list
                    MediaBean.configPackageState(mActivity, body.mediaList);

                    // Package states are set on the new list before it is stored and drawn, so
                    // rows appear with their current install state.
                    mList = body.mediaList;

                    // draw the list
                    if (getActivity() != null) {

                        // draw to list
                        drawList();
                    }
                }
                else {

                    // error to retrieve data
                    onGenericError(result);
                }
            }

            @Override
            public void onGenericError(Object result) {

                final ServerResponse response = (ServerResponse) result;
                // On failure mList is replaced by an empty list, so a later state save stores no
                // stale items.
                mList = new ArrayList<MediaBean>();

                // check statuscode (-1001: no connection available)
                if (response != null && response.statusCode == -1001) {

                    mAppFragment.showNoConnectioError();
                }
                else {
                    mAppFragment.showGenericError();
                }
            }
        };

        mLoadDataCacheListener = new CacheResponseListener() {

            public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
                // do nothing.
            }

            @Override
            public void onCacheSuccess(Object result) {
                // Cached data arrives as the raw JSON string, not as a ServerResponse, and is
                // parsed here.
                final String response = (String) result;

                if (response != null) {
                    try {

                        // sets media list
                        final MediaResponseBean body =
                            new MediaResponseBean(new JSONObject(response));
                        MediaBean.configPackageState(mActivity, body.mediaList);
                        mList = body.mediaList;

                        // draw the list
                        if (getActivity() != null) {

                            // draw to list
                            drawList();
                        }
                    }
                    catch (JSONException e) {

                        AppLog.logErrorThrowable(TAG,
                            "Erro para executar o parse do json: ", e);

                        // add to mint report
                        Mint.logException(new AppStoreException(
                            "Erro ao executar o parse do json: ", e));

                        // cache data failure
                        mAppFragment.showGenericError();
                    }
                }
                else {

                    // cache data failure
                    mAppFragment.showGenericError();
                }
            }

            @Override
            public void setThread(Thread thread) {
                // do nothing.
            }

            @Override
            public void onSuccess(Object result) {
                final ServerResponse response = (ServerResponse) result;

                if ((response != null) && (response.headers != null)) {

                    try {
                        if (response.body != null) {

                            // sets media list
                            MediaResponseBean body =
                                new MediaResponseBean(new JSONObject(response.body));
                            MediaBean.configPackageState(mActivity, body.mediaList);
                            mList = body.mediaList;

                            // draw the list
                            if (getActivity() != null) {

                                // draw to list
                                drawList();
                            }
                        }
                        else {
                            onGenericError(result);
                        }
                    } catch (JSONException e) {
                        AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
                        Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
                        onGenericError(result);
                    }

                }

                else {

                    // error to retrieve data
                    onGenericError(result);
                }
            }

            @Override
            public void onGenericError(Object result) {

                // Unlike the keyword listener, this error path leaves mList unchanged.
                final ServerResponse response = (ServerResponse) result;

                // check statuscode (-1001: no connection available)
                if (response != null && response.statusCode == -1001) {

                    mAppFragment.showNoConnectioError();
                }
                else {
                    mAppFragment.showGenericError();
                }
            }
        };
    }

    /**
     * On button pressed.
     * 
     * @param uri the uri
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener, or attaching fails
            // with a descriptive ClassCastException.
            mListener = (OnFragmentInteractionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnFragmentInteractionListener");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Responsible for manage the items list.
     */
    class MyEndlessAdapter extends EndlessAdapter {

        /** The list. */
        private List<MediaBean> list;

        /** The activity. */
        private Activity activity;

        /** The category id. */
        private String categoryId;

        /** The keyword. */
        private String keyword;

        /**
         * Instantiates a new my endless adapter.
         * 
         * @param activity the activity
         * @param list the list
         * @param categoryId the category id
         * @param keyword the keyword
         */
        MyEndlessAdapter(Activity activity, List<MediaBean> list,
            String categoryId, String keyword) {

            // The wrapped MediaListAdapter holds every loaded row, and its count is the paging
            // offset. The categoryId and keyword kept here select which query the next pages use.
            super(activity, new MediaListAdapter(list, activity),
                R.layout.appstore_medialist_item_placeholder);

            // save the activity
            this.activity = activity;
            this.categoryId = categoryId;
            this.keyword = keyword;
        }

        /** Inflates the placeholder row shown while the next page loads. */
        @Override
        protected View getPendingView(ViewGroup parent) {
            // This is the row shown at the end of the list while cacheInBackground fetches the
            // next page.
            return LayoutInflater.from(parent.getContext()).inflate(
                R.layout.appstore_medialist_item_placeholder, null);
        }

        /**
         * EndlessAdapter calls this on a background thread. Returning true keeps the placeholder
         * row and endless loading active. Returning false ends paging. The fetched page is only
         * stored in this.list here, and appendCachedData adds it to the adapter afterwards.
         */
        @Override
        protected boolean cacheInBackground() {

            // perform the request
            AppSyncHttpFacade syncFacade = new AppSyncHttpFacade(activity);
            ServerResponse response;
            if (categoryId != null && keyword == null) {
                // The offset is the number of rows already in the wrapped adapter. After two full
                // pages it is 20, so the next request asks for items 20 to 29 with LIST_PAGE_SIZE
                // of 10.
                response =
                    syncFacade.getMediaList(categoryId, getWrappedAdapter()
                        .getCount(), LIST_PAGE_SIZE);
            }
            else if (keyword != null && categoryId == null) {
                response =
                    syncFacade.getMediaListByKeyword(keyword, getWrappedAdapter()
                        .getCount(), LIST_PAGE_SIZE);
            }
            else {
                AppLog.logError(TAG, "Erro: categoryId: " + categoryId + "\nkeyword: " + keyword);
                response =
                    syncFacade.getMediaList(categoryId, getWrappedAdapter()
                        .getCount(), LIST_PAGE_SIZE);
            }

            AppLog.logDebug(TAG, "###getWrappedAdapter().getCount() - " + getWrappedAdapter().getCount());

            // check if the response was ok
            if ((response != null) && (response.statusCode == 200)) {

                // A 200 response without headers is treated as the end of the list, not as an
                // error.
                if (response.headers == null) {
                    // finish all
                    return false;
                }

                if (response.parser != null) {
                    MediaResponseBean body =
                        (MediaResponseBean) response.parser;
                    MediaBean.configPackageState(activity, body.mediaList);
                    this.list = body.mediaList;

                    // An empty or null page returns false, so no more pages are requested for this
                    // adapter.
                    if (list != null && list.size() > 0) {
                        return true;
                    }
                }
            }

            // A null or non-200 response also stops paging, with no retry from this adapter.
            return false;
        }

        @SuppressLint("NewApi")
		@Override
        @SuppressWarnings("unchecked")
        protected void appendCachedData() {

            if (list != null && list.size() > 0) {

                // The MediaListAdapter passed to super must be an ArrayAdapter of MediaBean, or
                // this cast throws.
                ArrayAdapter<MediaBean> wrappedAdapter =
                    (ArrayAdapter<MediaBean>) getWrappedAdapter();
                
                // ArrayAdapter.addAll(Collection) needs API level 11. Devices flagged as legacy
                // add the items one at a time instead.
                if (AndroidVersionUtils.isLegacyAndroid()) {
					for (int i = 0; i < list.size(); i++) {
						wrappedAdapter.add(list.get(i));
					}
				} else {
					wrappedAdapter.addAll(list);
				}
                
                // The page is cleared once appended, so a repeated call cannot add the same items
                // twice.
                list = null;
            }
        }
    }
}
