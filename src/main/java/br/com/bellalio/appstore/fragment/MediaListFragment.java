/*
 * Shows a paged list of media items for either a category id or a search keyword, with a banner
 * header above the rows. onCreateView either redraws lists restored from saved state or calls
 * contentRequest, which starts an asynchronous request through a cache-aware facade for a category
 * or a plain facade for a keyword. Both requests report to one shared CacheResponseListener, which
 * parses the JSON into mList and mListBanner and calls drawList to build the header, the click
 * handling and a new endless adapter. The nested adapter then fetches further pages synchronously
 * in cacheInBackground, using the wrapped adapter's item count as the offset, and appendCachedData
 * adds each page to the rows. Errors replace the content with an error view only while no list has
 * been loaded.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.appstore.adapter.MediaListAdapter;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.highlitghts.HighLightsLoader;
import br.com.bellalio.appstore.model.HighLightJsonLoader;
import br.com.bellalio.appstore.model.HighLightJsonLoader.Item;
import br.com.bellalio.appstore.model.HighLightJsonLoader.Menu;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.model.MediaResponseBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.service.http.AppSyncHttpFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.commonsware.cwac.endless.EndlessAdapter;
import com.splunk.mint.Mint;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class MediaListFragment extends BaseFragment {

	/**
	 * Page size for each further page request; the offset is the wrapped adapter's count, so after
	 * the first 10 items the next request starts at offset 10.
	 */
	private static final int LIST_PAGE_SIZE = 10;

	static final String TAG = MediaListFragment.class.getSimpleName();

	/**
	 * Replaced whole by each successful response, together with mListBanner, and saved to the
	 * instance state so a recreated view can redraw without a new request.
	 */
	List<MediaBean> mList;

	List<MediaBean> mListBanner;

	private TextView mTextSearchEmpty;

	private ListView mListView;

	private View mView;

	private OnFragmentInteractionListener mListener;

	private String mMediaSearchId;

	private String mMediaKeyword;

	private View.OnClickListener mBtnRetryOnClickListener;

	/**
	 * Created anew by drawList on each successful draw; onResume and the item click handler read
	 * it.
	 */
	MyEndlessAdapter mAdapter;

	private CacheResponseListener mLoadDataCacheListener;

	/**
	 * Switches the inflated layout between its progress view, the list and the error views.
	 */
	AppFragment mAppFragment;

	/**
	 * Only the category key is set, so contentRequest chooses the category request.
	 */
	public static MediaListFragment newInstance(String categoryId) {
		MediaListFragment fragment = new MediaListFragment();
		Bundle args = new Bundle();
		args.putString("extraCategoryId", categoryId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only the keyword key is set, so contentRequest falls through to the keyword request.
	 */
	public static MediaListFragment newInstanceByKeyword(String keyword) {
		MediaListFragment fragment = new MediaListFragment();
		Bundle args = new Bundle();
		args.putString("extraKeyword", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	public MediaListFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment from newInstance has a category id, one from newInstanceByKeyword a keyword.
		if (getArguments() != null) {
			mMediaSearchId = getArguments().getString(
					"extraCategoryId");
			mMediaKeyword = getArguments().getString("extraKeyword");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.appstore_fragment_media_list,
				container, false);

		// drawList uses mListView, so it must be found before either branch below can draw.
		mListView = getListView();

		// Retry repeats exactly the request of the first load.
		mBtnRetryOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentRequest();
			}
		};

		// instancia classe para gerenciar os fragments
		mAppFragment = new AppFragment(mView,
				mView.findViewById(R.id.fragMediaList_listView));
		mAppFragment.showProgressView();

		mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);

		// The listeners must exist before contentRequest hands mLoadDataCacheListener to a facade.
		loadListeners();

		// A restored state with saved lists redraws from them without a new request.
		if (savedInstanceState != null
				&& savedInstanceState.getSerializable("mList") != null) {
			mList = (ArrayList<MediaBean>) savedInstanceState
					.getSerializable("mList");
			mListBanner = (ArrayList<MediaBean>) savedInstanceState
					.getSerializable("mListBanner");
			drawList();
		} else {
			contentRequest();
		}

		return mView;
	}

	@Override
	public void onResume() {

		// Recomputes the package state of the shown items and redraws the rows, so changes made
		// while the fragment was paused appear on return.
		if (mAdapter != null) {
			MediaBean.configPackageState(mActivity, mAdapter);
			mAdapter.notifyDataSetChanged();
		}

		mListView = getListView();

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Each list is stored only when loaded; onCreateView checks only the "mList" key to decide
		// whether to restore.
		if (mList != null) {
			outState.putSerializable("mList", (ArrayList<MediaBean>) mList);
		}
		if (mListBanner != null) {
			outState.putSerializable("mListBanner",(ArrayList<MediaBean>) mListBanner);
		}

		super.onSaveInstanceState(outState);
	}

	/**
	 * Obtem o ListView da interface.
	 */
	private ListView getListView() {
		return (ListView) mView.findViewById(R.id.fragMediaList_listView);
	}

	/******************************************************************
	 * REQUEST SERVER
	 *****************************************************************/

	final void contentRequest() {
		refreshActivity();
		mAppFragment.showProgressView();

		// Without a category id or keyword nothing is requested and the progress view stays shown.
		if (mMediaSearchId != null) {
			// The category id is checked first, so it wins if both arguments were ever set.
			new AppAsyncHttpCacheFacade(mLoadDataCacheListener, mActivity)
					.loadMediaList(mMediaSearchId);
		} else if (mMediaKeyword != null) {
			new AppAsyncHttpFacade(mLoadDataCacheListener, mActivity)
					.loadMediaListByKeyword(mMediaKeyword);
		} else {
			AppLog.logError(TAG, "Error: mMediaSearchId: " + mMediaSearchId);
		}
	}

	/**
	 * Desenhar a lista de itens
	 */
	final void drawList() {

		// The progress view and the empty message are reset first; the branch below then decides
		// whether the list or the empty message stays visible.
		mListView.setVisibility(View.VISIBLE);
		mAppFragment.hideProgressView();

		mTextSearchEmpty = (TextView) mView
				.findViewById(R.id.fragMediaList_textSearchEmpty);
		mTextSearchEmpty.setVisibility(View.GONE);

		// Needs an attached activity and at least one item; an empty or missing list hides the
		// list view instead.
		if (mActivity != null && mList != null && mList.size() > 0) {
			MediaBean.configPackageState(mActivity, mAdapter);
			if (mMediaSearchId != null || mMediaKeyword != null) {
				// A new adapter starts paging from the freshly loaded items, so earlier appended
				// pages are dropped.
				mAdapter = new MyEndlessAdapter(mActivity, mList, mMediaSearchId, mMediaKeyword);
			} else {
				AppLog.logError(TAG, "Error: mMediaSearchId: "
						+ mMediaSearchId);
				Toast.makeText(
						mActivity,
						getString(R.string.appstore_toast_default_mediaSearchId)
								+ mMediaSearchId, Toast.LENGTH_SHORT).show();
			}

			if (mListView != null) {
				// Seta o listener de clique dos itens da lista.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							final View view,
							int position,
							long id) {
						refreshActivity();
						// Subtracts one because the header added below takes ListView position 0,
						// so the first media row at position 1 maps to adapter item 0.
						Utils.redirectClickItemList(mActivity,
								(MediaBean) mAdapter.getItem(position - 1));
					}
				});

				// The header is added only once, so later redraws keep the header built from the
				// banner list of the first draw.
				if (mListView.getHeaderViewsCount() == 0)
					mListView.addHeaderView(getListViewHeader(), null, false);

				// On platform versions before API 19 a header must be added before setAdapter,
				// which this order respects.
				mListView.setAdapter(mAdapter);
			}
		} else {
			mListView.setVisibility(View.GONE);
			// Visível somente se houver uma categoria ou palavra-chave
			if (mMediaSearchId != null || mMediaKeyword != null)
				mTextSearchEmpty.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasBanner() {
		// True only for a non-null list with at least one banner.
		return mListBanner != null && !mListBanner.isEmpty();
	}

	/**
	 * Carregar objetos do Client com os eventos de sucesso e erro. Esses
	 * eventos são acionados na ocasião da consulta ao server. Dependendo do
	 * resultado, ele atualiza as listas e chama o método para redesenhar a lista.
	 */
	private void loadListeners() {

		// Shared by both facades: onSuccess receives a ServerResponse, while onCacheSuccess
		// receives the raw JSON text.
		mLoadDataCacheListener = new CacheResponseListener() {
			@Override
			public void onSuccess(Object jsonAppLoaderRemote) {
				// Convertendo o JSON retornado em String para um array de
				// objetos do tipo MediaBean
				ServerResponse response = (ServerResponse) jsonAppLoaderRemote;
				// A response missing headers or body is handled like a request error.
				if (response != null && response.headers != null
						&& response.body != null) {
					try {
						MediaResponseBean responseBean = new MediaResponseBean(
								new JSONObject(response.body));

						MediaBean.configPackageState(mActivity,
								responseBean.mediaList);
						MediaListFragment.this.mList = responseBean.mediaList;
						MediaListFragment.this.mListBanner = responseBean.bannerList;

						// The response can arrive after the fragment lost its activity; drawing is
						// then skipped, although the lists are still stored.
						if (getActivity() != null) {
							drawList();
						}
					} catch (JSONException e) {
						AppLog.logErrorThrowable(TAG,
								"Erro para executar o parse do json: ", e);
						Mint.logException(new AppStoreException(
								"Erro ao executar o parse do json: ", e));
						// A body that fails to parse ends in the same error view as a failed
						// request.
						onGenericError(jsonAppLoaderRemote);
					}
				} else {
					onGenericError(jsonAppLoaderRemote);
				}
			}

			@Override
			public void onGenericError(Object jsonAppLoaderRemote) {
				ServerResponse response = (ServerResponse) jsonAppLoaderRemote;
				// Ignored while a list is already shown, so a list drawn from one response stays
				// visible if a later one fails.
				if (mList == null || mList.isEmpty()) {
					// Status code -1001 selects the no-connection error view; any other code, or a
					// null response, selects the generic error view.
					if (response != null
							&& response.statusCode == -1001) {
						mAppFragment.showNoConnectioError();
					} else {
						mAppFragment.showGenericError();
					}
				}
			}

			@Override
			public void onCacheSuccess(Object jsonObject) {
				// Convertendo o JSON retornado em String para um array de
				// objetos do tipo MediaBean
				String jsonResponse = (String) jsonObject;
				if (jsonResponse != null) {
					try {
						MediaResponseBean responseBean = new MediaResponseBean(
								new JSONObject(jsonResponse));

						MediaBean.configPackageState(mActivity,
								responseBean.mediaList);
						MediaListFragment.this.mList = responseBean.mediaList;
						MediaListFragment.this.mListBanner = responseBean.bannerList;

						if (getActivity() != null) {
							drawList();
						}
					} catch (JSONException e) {
						AppLog.logErrorThrowable(TAG,
								"Erro para executar o parse do json: ", e);
						Mint.logException(new AppStoreException(
								"Erro ao executar o parse do json: ", e));
						// Unlike onGenericError, a cached body that fails to parse shows the
						// generic error even when a list is already loaded.
						mAppFragment.showGenericError();
					}
				} else {
					mAppFragment.showGenericError();
				}
			}

			// The fragment keeps no handle on the running task or thread.
			public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse>task) {
			}

			@Override
			public void setThread(Thread thread) {
			}
		};
	}

	/******************************************************************
	 * LISTENERS DA ACTIVITIES
	 *****************************************************************/

	public void onButtonPressed(Uri uri) {
		// Forwards the interaction only while an activity is attached.
		if (mListener != null)
			mListener.onFragmentInteraction(uri);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the interface; the rethrown exception names the
			// activity to make the failure clear.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that onButtonPressed never calls a detached activity.
		mListener = null;
	}

	/****
	 * Cria o banner de destaque do topo da lista.
	 */
	private LinearLayout getListViewHeader() {
		// Aqui é pego a resolução do device
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// The screen metrics are passed to HighLightsLoader, which builds the header from them.
		mActivity.getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);

		// Without banners an empty item list is still turned into a menu, so a header view is
		// always returned.
		ArrayList<Item> listaItem = new ArrayList<Item>();

		if (hasBanner()) {
			listaItem = getItemList(mListBanner);
		}

		Menu menu = HighLightJsonLoader.getMenu(listaItem);

		HighLightsLoader hlLoader = new HighLightsLoader(mActivity, displaymetrics);
		LinearLayout listViewHeader = hlLoader.createInternalMenu(menu);

		return listViewHeader;
	}

	/***
	 * Função para converter a lista de MediaBean em Item HighLigth
	 * 
	 * @param mediaBansList
	 * @return list Item
	 */
	private ArrayList<Item> getItemList(List<MediaBean> mediaBansList) {
		// Places the first four banners on a two by two grid: each tile is 48.5 by 23.68, the
		// right column starts at 1 + 48.5 + 1 = 50.5 and the second row at 23.68 + 1 = 24.68,
		// leaving a gap of 1. Banners from index 4 on are added without sizes.
		ArrayList<Item> list = new ArrayList<Item>(mediaBansList.size());

		for (int i = 0; i < mediaBansList.size(); i++) {
			MediaBean mediaBean = mediaBansList.get(i);

			Item item = new Item(mediaBean.id, mediaBean.previewUrl);
			switch (i) {
			case 0: // Config Left imagem
				item.configSizes(1, 0, 48.5f, 23.68f);
				break;

			case 1: // Config Right imagem
				item.configSizes(50.5f, 0, 48.5f, 23.68f);
				break;

			case 2: // Config Left imagem
				item.configSizes(1, 24.68f, 48.5f, 23.68f);
				break;

			case 3: // Config Right imagem
				item.configSizes(50.5f, 24.68f, 48.5f, 23.68f);
				break;

			default:
				break;
			}

			list.add(item);
		}

		return list;
	}

	/**
	 * Wraps a MediaListAdapter and shows a placeholder row while EndlessAdapter runs
	 * cacheInBackground off the UI thread; appendCachedData then runs on the UI thread, and a
	 * false result stops further loading.
	 */
	static class MyEndlessAdapter extends EndlessAdapter {

		/**
		 * Holds the page fetched by cacheInBackground until appendCachedData adds it to the
		 * wrapped adapter.
		 */
		List<MediaBean> list;

		private HttpResponseListener loadDataListener = new HttpResponseListener() {
			@Override
			public void onSuccess(Object jsonObject) {
				// Convertendo o JSON retornado em String para um array de
				// objetos do tipo MediaBean
				ServerResponse serverResponse = (ServerResponse) jsonObject;
				if (serverResponse != null && serverResponse.headers != null) {
					if(serverResponse.parser != null){

						MediaResponseBean responseBean = ((MediaResponseBean) serverResponse.parser);
						MediaBean.configPackageState(
								activity,
								responseBean.mediaList);

						list = responseBean.mediaList;

					}

			} else {
				onGenericError(jsonObject);
			}}

			@Override
			public void onGenericError(Object jsonObject) {
			}

			@Override
			public void setThread(Thread thread) {
			}

			public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
			}
		};

		Activity activity;

		private String categoryId;

		private String keyword;

		MyEndlessAdapter(Activity activity, List<MediaBean> list, String categoryId, String keyword) {

			// The first page from the fragment seeds the wrapped adapter; further pages are
			// appended to it.
			super(activity, new MediaListAdapter(list, activity), R.layout.appstore_medialist_item_placeholder);
			this.activity = activity;
			this.categoryId = categoryId;
			this.keyword = keyword;
		}

		@Override
		protected View getPendingView(ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.appstore_medialist_item_placeholder, null);
			return (view);
		}

		@Override
		protected boolean cacheInBackground() {
			// The category id takes precedence over the keyword, matching the choice in
			// contentRequest.
			AppSyncHttpFacade appSyncHttpFacade = new AppSyncHttpFacade(activity);
			if(categoryId != null || keyword != null){
				ServerResponse serverResponse = categoryId != null
						? appSyncHttpFacade.getMediaList(categoryId, getWrappedAdapter().getCount(), LIST_PAGE_SIZE)
						: appSyncHttpFacade.getMediaListByKeyword(keyword, getWrappedAdapter().getCount(), LIST_PAGE_SIZE);

				AppLog.logDebug(TAG, "###getWrappedAdapter().getCount() - " + 
						getWrappedAdapter().getCount());

				// Only an HTTP 200 response with headers and a parsed bean counts; anything else
				// returns false and ends paging.
				if (serverResponse != null
						&& (serverResponse.statusCode == HttpURLConnection.HTTP_OK)) {
					if(serverResponse.headers != null){

						if(serverResponse.parser != null){

							MediaResponseBean responseBean = ((MediaResponseBean) serverResponse.parser);
							MediaBean.configPackageState(
									activity,
									responseBean.mediaList);

							list = responseBean.mediaList;

							// An empty page also returns false, so the placeholder row goes away
							// once the server has no more items.
							if (list != null && list.size() > 0) {
								return (true);

							}
						}
					}

				}		
			} else {
				// Without a category id or keyword, paging ends at once.
				AppLog.logError(TAG, "Erro: categoryId is null");
			}
			return (false);
		}

		@SuppressLint("NewApi")
		@Override
		protected void appendCachedData() {
			if(list != null && list.size() > 0){
				@SuppressWarnings("unchecked")
				ArrayAdapter<MediaBean> arrayAdapter = ((ArrayAdapter<MediaBean>) getWrappedAdapter());

				// ArrayAdapter.addAll exists only from API 11; older versions add the items one by
				// one.
				if (Build.VERSION.SDK_INT >= 11) {
					arrayAdapter.addAll(list);
				} else {
					for (int i = 0; i < list.size(); i++) {
						arrayAdapter.add(list.get(i));
					}
				}
				// Cleared so the same page is never appended twice.
				list = null;
			}

		}
	}

}
