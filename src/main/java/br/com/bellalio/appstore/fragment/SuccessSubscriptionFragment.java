/*
 * Shows a subscription-success screen whose description and footer text are set through the
 * SuccessSubscriptionView methods by a SuccessSubscriptionPresenterImpl built in onCreateView.
 * ButterKnife injects the two TextViews and the get-in click before the presenter is created and
 * asked to loadView, so the setters find bound fields. The presenter's onDestroy runs when the
 * fragment is destroyed. Tapping get-in logs an analytics event and finishes the host activity.
 */
package br.com.bellalio.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.interfaces.successsubscription.SuccessSubscriptionPresenter;
import br.com.bellalio.appstore.interfaces.successsubscription.SuccessSubscriptionView;
import br.com.bellalio.appstore.presenter.SuccessSubscriptionPresenterImpl;
import br.com.bellalio.oi.apploader.R;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

public class SuccessSubscriptionFragment extends BaseFragment implements SuccessSubscriptionView {

    @InjectView(R.id.fragment_success_subscription_textview_description)
    TextView mTextDescription;

    @InjectView(R.id.fragment_success_subscription_button_alert)
    TextView mTextViewFooter;

    private SuccessSubscriptionPresenter mPresenter;

    public static SuccessSubscriptionFragment newInstance() {
        return new SuccessSubscriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appstore_fragment_success_subscription, container, false);
        // Injection must come first, because setTextDescription and setTextFooter write into the
        // injected fields.
        ButterKnife.inject(this, view);

        // The presenter receives this fragment as its view.
        mPresenter = new SuccessSubscriptionPresenterImpl(this);
        mPresenter.loadView();

        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment's own teardown in super.onDestroy.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    //region
    //------------------------------------------------------------------------------------------------------
    // 1. Success subscription methods
    //------------------------------------------------------------------------------------------------------

    /**
     * 1.1. Set the description message.
     *
     * @param categoriesName Value formatted into the description text.
     */
    @Override
    public void setTextDescription(String categoriesName) {
        // categoriesName is formatted into the description string resource's placeholder, for
        // example a name "X" is inserted where the resource places its argument.
        mTextDescription.setText(getString(R.string.appstore_success_subscription_textview_description, categoriesName));
    }

    /**
     * 1.2. Set the footer text.
     *
     * @param textValue The text the footer must show.
     */
    @Override
    public void setTextFooter(String textValue) {
        mTextViewFooter.setText(textValue);
    }
    //endregion

    //region
    //------------------------------------------------------------------------------------------------------
    // 2. Listeners
    //------------------------------------------------------------------------------------------------------

    /**
     * 2.1. Listener method, called when 'get in' button is clicked.
     */
    @OnClick(R.id.fragment_success_subscription_button_getIn)
    public void clickGetIn() {
        // The event is registered before the host activity is finished, which closes the whole
        // activity rather than only this fragment.
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_GET_IN);
        mActivity.finish();
    }
    //endregion
}
