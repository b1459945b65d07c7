/*
 * Shows the help-center menu as a list and routes its actions through a HelpCenterPresenterImpl
 * that is created with this fragment as its HelpCenterView. onCreateView inflates the layout,
 * builds the presenter, looks up the list, attaches the click listener and calls contentRequest.
 * Each onResume asks the presenter for the menu items, and drawList puts whatever items come back
 * into a fresh adapter. Item clicks pass only the list position to the presenter, and the redirect
 * methods open the matching screens. The presenter is taken off the event bus when the view is
 * destroyed.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.bellalio.appstore.activity.AboutActivity;
import br.com.bellalio.appstore.activity.FaqCustomizedActivity;
import br.com.bellalio.appstore.activity.ReportErrorActivity;
import br.com.bellalio.appstore.activity.SuggestionActivity;
import br.com.bellalio.appstore.adapter.HelpCenterAdapter;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.interfaces.helpcenter.HelpCenterView;
import br.com.bellalio.appstore.model.HelpCenterItemBean;
import br.com.bellalio.appstore.presenter.HelpCenterPresenterImpl;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.oi.apploader.R;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HelpCenterFragment extends BaseFragment implements HelpCenterView {
	protected static final String TAG = HelpCenterFragment.class.getSimpleName();
	private View mView;
	private ListView mListView;
	private Intent intent;
	private int textTitleId;
	private int textExtraId;
	private HelpCenterAdapter mAdapter;
	private List<HelpCenterItemBean> mCenter;
	private HttpResponseListener mLoadDataListener;
	HelpCenterPresenterImpl mPresenter;

	public static HelpCenterFragment newInstance() {
		HelpCenterFragment fragment = new HelpCenterFragment();
		return fragment;
	}

	public HelpCenterFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.appstore_fragment_help_center,
				container, false);
		// Built before loadListeners and before onResume, since both the click handler and
		// loadMenuItems reach the presenter through this field.
		mPresenter = new HelpCenterPresenterImpl(this);
		loadViewComponents();
		loadListeners();
		contentRequest();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.loadMenuItems();
	}

	@Override
	public void onDestroyView() {
		// The presenter made in onCreateView leaves the bus with the view it draws on.
		BusProvider.getInstance().unregister(mPresenter);
		super.onDestroyView();
	}

	@Override
	public void drawList(List<HelpCenterItemBean> itens) {
		setAdapterInListView(itens);
	}

	@Override
	public void loadViewComponents() {
		mListView = (ListView) mView.findViewById(R.id.fragFaq_ListHelpCenter);

		// The two ids are kept in fields so that every adapter made in setAdapterInListView binds
		// the same title and extra text views.
		textTitleId = R.id.comphelpcenterListItem_textTitle;
		textExtraId = R.id.comphelpcenterListItem_textExtra;

	}

	@Override
	public void contentRequest() {
		refreshActivity();
	}

	/**
	 * Seta o adaptador na ListView com os itens informados.
	 * 
	 * @param itens
	 *            itens que ficaram na listview
	 */

	@Override
	public void setAdapterInListView(List<HelpCenterItemBean> itens) {
		// Each call builds a new adapter and replaces the old one, so a repeated draw after
		// onResume shows the latest items rather than adding to them.
		mAdapter = new HelpCenterAdapter(itens, textTitleId, textExtraId);
		mListView.setAdapter(mAdapter);


	}

	@Override
	public void redirectToFaqCustomizedActivity() {
		Utils.startActivity(mActivity, FaqCustomizedActivity.class);
	}

	@Override
	public void redirectToReportErrorActivity() {
		Utils.startActivity(mActivity, ReportErrorActivity.class);
	}

	@Override
	public void redirectToSuggestionActivity() {
		Utils.startActivity(mActivity, SuggestionActivity.class);
	}

	@Override
	public void redirectToAboutActivity() {
		Utils.startActivity(mActivity, AboutActivity.class);
	}

	@Override
	public void loadListeners() {
		// mListView is only set by loadViewComponents, so calling this method first would skip the
		// click listener without any error.
		if (mListView != null) {
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> adapterView,
						final View view, final int position, final long id) {
					mPresenter.itemClickAction(position);
				}
			});
		}
	}
}
