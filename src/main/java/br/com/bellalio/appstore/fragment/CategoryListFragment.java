/*
 * Shows a list of categories and opens MediaListActivity for the tapped one. onCreateView sets up
 * an AppFragment that switches between progress and error views. It then either restores the list
 * saved in the Bundle or starts a load through AppAsyncHttpCacheFacade. Cached and network results
 * both reach mLoadDataCacheListener, which parses the JSON, keeps the categories of the first
 * categoryList entry in mList and draws them while attached. onResume redraws a list that is
 * already held. The host activity must implement OnFragmentInteractionListener, or onAttach
 * throws.
 */
package br.com.bellalio.appstore.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.cache.keys.AndroidVersionUtils;
import br.com.bellalio.appstore.activity.MediaListActivity;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.appstore.model.CategoryResponseBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import com.splunk.mint.Mint;
import com.squareup.picasso.Picasso;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface simples para mostrar uma lista de categorias.
 * Ao clicar em cada item da lista, será apresentada uma nova lista com as mídias daquela categoria
 */
public class CategoryListFragment extends BaseFragment {

	static final String TAG = CategoryListFragment.class.getSimpleName();
	/**
	 * Bundle key for the category list kept across recreation.
	 */
	private static final String MLIST = "mList";
	
	AppFragment mAppFragment;
	private OnFragmentInteractionListener mListener;
	private ListView mListView;
	private CacheResponseListener mLoadDataCacheListener;
	/**
	 * Shared by both callbacks, drawList and the click handler, and replaced by each successful
	 * parse.
	 */
	List<CategoryBean> mList;
	private View.OnClickListener mBtnRetryOnClickListener;
	private View mView;
	private MyAdapter mAdapter;

	public static CategoryListFragment newInstance() {
		return new CategoryListFragment();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView  = inflater.inflate(R.layout.appstore_fragment_list, container, false);

		// The error view's retry button repeats the whole request.
		mBtnRetryOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				contentRequest();
			}
		};

		// Wraps the root view and the list view, and is used here to switch between progress,
		// error and content.
		mAppFragment = new AppFragment(mView, mView.findViewById(R.id.fragList_listView));
		mAppFragment.showProgressView();
		mAppFragment.setErrorButtonOnClickListener(mBtnRetryOnClickListener);

		loadListeners();

		// On recreation with a saved list, the list is restored and no request is sent; onResume
		// draws it. Otherwise the list is fetched.
		if(savedInstanceState != null && savedInstanceState.getSerializable(MLIST) != null){
			mList = (ArrayList<CategoryBean>) savedInstanceState.getSerializable(MLIST);
		}else{
			contentRequest();
		}
		
        return mView;
    }
    
	@Override
	public void onResume() {
		// Draws a list that was restored or loaded while the fragment was detached.
		if(getActivity()!=null && mList!=null) {
			drawList();
		}
		mListView = getListView();
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		if(mList != null){
			// Saved so that onCreateView can skip the request on recreation; the cast assumes
			// mList is an ArrayList.
			outState.putSerializable(MLIST, (ArrayList<CategoryBean>)mList);
		}
		
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Retorna o ListView deste Fragment
	 * @return ListView
	 */
	private ListView getListView() {
		return (ListView) mView.findViewById(R.id.fragList_listView);
	}
    
    /**
     * Shows progress and starts the load; results arrive later through mLoadDataCacheListener,
     * from the cache, the network or both.
     */
    final void contentRequest(){
    	refreshActivity();
    	mAppFragment.showProgressView();
    	new AppAsyncHttpCacheFacade(mLoadDataCacheListener, mActivity).loadCategoryList();
    }
    
    final void drawList(){
    	mListView = getListView();
		mListView.setVisibility(View.VISIBLE);
		mAppFragment.hideProgressView();	
		
		// The adapter receives mList twice: as its backing list, which getCount reads, and through
		// add or addAll into ArrayAdapter storage, which getItem reads. Both hold the same order,
		// so positions match. On legacy Android the items are added one at a time instead of
		// through addAll.
		if(mActivity != null && mList != null){
			mAdapter = new MyAdapter(mList, mActivity);
			if(!AndroidVersionUtils.isLegacyAndroid()) {
				mAdapter.addAll(mList);
			}else {
				for(int i = 0; i < mList.size(); i++) {
					mAdapter.add(mList.get(i));
				}
			}
			if(mListView != null){
				mListView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Position indexes mList directly, which lines up with the adapter's
						// order.
						MediaListActivity.start(mActivity, (mList.get(position)));

					}
				});
				mListView.setAdapter(mAdapter);
			}
		}
    }

	/**
     * Método onde são carregados os listeners
     */
    private void loadListeners() {
		
    	mLoadDataCacheListener = new CacheResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				ServerResponse success = (ServerResponse) obj;

				// Headers and body are both required; a missing one is treated as an error.
				if(success != null && success.headers != null && success.body != null) {
					try {
						CategoryResponseBean mResponse = new CategoryResponseBean(new JSONObject(success.body));		
						// Only the first categoryList entry is used; an empty categoryList throws
						// IndexOutOfBoundsException, which is routed to the error path.
						mList = mResponse.valueObject.categoryList.get(0).categories;
						// When detached, drawing is skipped; onResume draws mList later.
						if (getActivity() != null) {
							drawList();
						}
					} catch (JSONException e) {
						AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
						Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
						onGenericError(obj);
					} catch (IndexOutOfBoundsException e) {
						onGenericError(obj);
					}
				} else {
					onGenericError(obj);
				}
			}

			@Override
			public void onGenericError(Object obj) {
				ServerResponse result = (ServerResponse) obj;

				// An error is shown only when nothing is on screen, so a network failure after a
				// cached list was drawn leaves that list visible. Status -1001 shows the
				// no-connection view; any other failure shows the generic error.
				if(mList == null || mList.isEmpty()){
					if(result != null && result.statusCode == -1001){
						mAppFragment.showNoConnectioError();
					} else {
						mAppFragment.showGenericError();
					}
				}
			}

			public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
			}

			@Override
			public void onCacheSuccess(Object obj) {
				// The cache delivers the raw JSON string, which is parsed the same way. Failures
				// here show the generic error directly, even when mList is already filled.
				String string = (String) obj;

				if(string != null) {
					try {
						CategoryResponseBean mResponse = new CategoryResponseBean(new JSONObject(string));		
						mList = mResponse.valueObject.categoryList.get(0).categories;
						if (getActivity() != null) {
							drawList();
						}
					} catch (JSONException e) {
						AppLog.logErrorThrowable(TAG, "Erro para executar o parse do json: ", e);
						Mint.logException(new AppStoreException("Erro ao executar o parse do json: ", e));
						mAppFragment.showGenericError();
					} catch (IndexOutOfBoundsException e) {
						mAppFragment.showGenericError();
					}
				} else {
					mAppFragment.showGenericError();
				}
			}

			@Override
			public void setThread(Thread thread) {
				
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
        // Host activities must implement OnFragmentInteractionListener; otherwise a
        // ClassCastException naming the activity is thrown.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " Must Implement OnFragmentInteractionListener");
        }
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
    
    static class ViewHolder{
		TextView textNameCategory;
		ImageView imageCategory;
	}	
	
	static class MyAdapter extends ArrayAdapter<CategoryBean>{
		private List<CategoryBean> list;
		private LayoutInflater layoutInflater;
		private Activity activity;
		
		public MyAdapter(List<CategoryBean> categories, Activity activity) {
			// A resource id of 0 is passed because getView inflates its own item layout.
			super(activity, 0);
			this.list = categories;
			this.activity = activity;
			layoutInflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			// Counts the backing list, with null counting as zero.
			return list == null?0:list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;

			// Row views are reused; a ViewHolder kept in the tag saves repeated findViewById
			// calls.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.appstore_comp_category_item, parent, false);
				holder = new ViewHolder();
				holder.textNameCategory = (TextView) convertView.findViewById(R.id.compCategoryListItem_textCategoryName);
				holder.imageCategory = (ImageView) convertView.findViewById(R.id.compCategoryListItem_imageCategory);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Reads from the ArrayAdapter storage filled in drawList.
			CategoryBean item = getItem(position);
			holder.textNameCategory.setText(item.name);
			Picasso
				.with(activity)
				.load(item.previewUrl)
				.placeholder(R.drawable.appstore_ic_placeholder)
				.resize(holder.imageCategory.getLayoutParams().width,holder.imageCategory.getLayoutParams().height)
				.into(holder.imageCategory);
			return convertView;
		}
	}	
}
