/*
 * Shows FAQ entries in an expandable list, with loading handed to FaqSimplePresenterImpl and this
 * fragment serving as its FaqSimpleView. onCreateView finds the views, wires the retry button,
 * creates the presenter and asks it for data. The presenter then calls back showProgress,
 * hideProgress, loadInfoList, showList or one of the error methods. AppFragment, built on the root
 * view, handles the progress and error views.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import br.com.bellalio.appstore.adapter.MyExpandableListAdapter;
import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.interfaces.faq.FaqSimplePresenter;
import br.com.bellalio.appstore.interfaces.faq.FaqSimpleView;
import br.com.bellalio.appstore.presenter.FaqSimplePresenterImpl;
import br.com.bellalio.oi.apploader.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FaqSimpleFragment extends BaseFragment implements View.OnClickListener, FaqSimpleView {

    /**
     * Stays null until the first loadInfoList that has an activity; the error methods check it to
     * tell whether a list is already on screen.
     */
    public MyExpandableListAdapter mMyyExpandableListAdapter;
    protected static final String TAG = FaqSimpleFragment.class.getSimpleName();
    private View mViewFaqSimple;
    private ExpandableListView mExpandableListView;
    private AppFragment mAppFragment;
    private FaqSimplePresenter mFaqSimplePresenter;


    public static FaqSimpleFragment newInstance() {
        return new FaqSimpleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewFaqSimple = inflater.inflate(R.layout.appstore_fragment_faq, container, false);
        loadViewComponents(mViewFaqSimple);
        loadListerners();
        // The presenter must exist before loadFaq, which calls it directly; onDestroy and onClick
        // also assume it has been set.
        initializePresenter(this);
        loadFaq();
        return mViewFaqSimple;
    }



    @Override
    public void onDestroy() {
        // Passes the end of the lifecycle to the presenter before the superclass cleanup.
        mFaqSimplePresenter.onDestroy();

        super.onDestroy();
    }

    @Override
    public void loadViewComponents(View faqView) {
        mExpandableListView = (ExpandableListView) faqView.findViewById(R.id.fragment_faq_simple_expandable_list_view);
        mAppFragment = new AppFragment(faqView, faqView.findViewById(R.id.fragment_faq_simple_expandable_list_view));
    }

    @Override
    public void loadListerners() {
        mAppFragment.setErrorButtonOnClickListener(this);
    }

    @Override
    public void initializePresenter(FaqSimpleView faqSimpleView) {
        mFaqSimplePresenter = new FaqSimplePresenterImpl(faqSimpleView);
    }

    @Override
    public void hideProgress() {
        mAppFragment.hideProgressView();
    }

    @Override
    public void loadFaq() {
        mFaqSimplePresenter.loadFaqData();
    }

    @Override
    public void showProgress() {
        mAppFragment.showProgressView();
    }

    @Override
    public void showNoConnectioError() {
        // An error is shown only if no list has loaded yet, so a failed retry after a success
        // leaves the existing list visible.
        if(mMyyExpandableListAdapter == null){
            mAppFragment.showNoConnectioError();
        }
    }

    @Override
    public void showGenericError() {
        if(mMyyExpandableListAdapter == null){
            mAppFragment.showGenericError();
        }
    }
    @Override
    public void loadInfoList(ArrayList<String> descriptions, ArrayList<String> answers) {
        // Data that arrives after the fragment has lost its activity is dropped, because the
        // adapter needs mActivity as its context.
        if (mActivity != null) {
            mMyyExpandableListAdapter = new MyExpandableListAdapter(mActivity, descriptions, answers);
            LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mMyyExpandableListAdapter.setInflater(inflater,mActivity);
            mExpandableListView .setAdapter(mMyyExpandableListAdapter);
        }
    }

    @Override
    public void showList() {
        // Only makes the list visible; filling it is left to loadInfoList.
        mExpandableListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button, wired through mAppFragment in loadListerners, repeats the
            // presenter's load.
            case R.id.fragShowError_btnRetry:
                mFaqSimplePresenter.loadFaqData();
                break;
        }
    }
}
