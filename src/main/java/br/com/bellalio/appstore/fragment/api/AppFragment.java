/*
 * Switches a screen between its content, a loading panel and an error panel, all found by id
 * inside the background view given to the constructor. showProgressView and showErrorView both go
 * through changeView, which always hides the content views first. The error helpers fill in the
 * error image and message before showing the panel. Null views, and ids the background view lacks,
 * are skipped rather than touched.
 */
package br.com.bellalio.appstore.fragment.api;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.oi.apploader.R;

public class AppFragment {

    /**
     * Holds the loading, error and header views; every lookup in this class searches inside it.
     */
    private View mFragmentsBgView;
    private View mContentViewPrimary;
    /**
     * Set only by the three-argument constructor; otherwise it stays null, which changeView
     * allows.
     */
    private View mContentViewSecondary;

    public AppFragment(View fragmentsBgView, View contentView) {
        mFragmentsBgView = fragmentsBgView;
        this.mContentViewPrimary = contentView;
    }

    public AppFragment(View fragmentsBgView, View contentViewPrimary, View contentViewSecondary) {
        mFragmentsBgView = fragmentsBgView;
        this.mContentViewPrimary = contentViewPrimary;
        this.mContentViewSecondary = contentViewSecondary;
    }

    public void showProgressView() {
        changeView(false);
    }

    /**
     * Hides both the loading and the error panel but leaves the content views hidden, so callers
     * must show their own content again.
     */
    public void hideProgressView() {
        if(mFragmentsBgView!=null) {
            LinearLayout layoutLoading = (LinearLayout) mFragmentsBgView.findViewById(R.id.fragShowError_layoutLoading);
            if(layoutLoading!=null)
                layoutLoading.setVisibility(View.GONE);
        }if(mFragmentsBgView!=null) {
            LinearLayout layoutShowError = (LinearLayout) mFragmentsBgView.findViewById(R.id.fragShowError_layoutError);
            if(layoutShowError!=null)
                layoutShowError.setVisibility(View.GONE);
        }
    }

    public void showErrorView() {
        changeView(true);
    }

    /**
     * This method and showNoConnectioError look up the image and text without null checks, so the
     * background view must be set and must contain both ids.
     */
    public void showGenericError() {
        ((ImageView) mFragmentsBgView.findViewById(R.id.fragShowError_imgError)).setImageResource(R.drawable.appstore_img_alert_gray);
        ((TextView) mFragmentsBgView.findViewById(R.id.fragShowError_textMessage)).setText(R.string.appstore_errorMsg_dialogGenericError2);
        showErrorView();
    }

    public void showNoConnectioError() {
        ((ImageView) mFragmentsBgView.findViewById(R.id.fragShowError_imgError)).setImageResource(R.drawable.appstore_img_web_gray);
        ((TextView) mFragmentsBgView.findViewById(R.id.fragShowError_textMessage)).setText(R.string.appstore_errorMsg_textNoConnection);
        showErrorView();
    }

    /**
     * With isError true the error panel is shown, and the loading panel and media-details header
     * are hidden. With false, loading is shown and the error is hidden. Either way both content
     * views are hidden first.
     */
    private void changeView(boolean isError) {
        if (mContentViewPrimary != null) {
            mContentViewPrimary.setVisibility(View.GONE);
        }

        if (mContentViewSecondary != null) {
            mContentViewSecondary.setVisibility(View.GONE);
        }

        if(mFragmentsBgView!=null) {
            LinearLayout layoutLoading = (LinearLayout) mFragmentsBgView.findViewById(R.id.fragShowError_layoutLoading);
            LinearLayout layoutShowError = (LinearLayout) mFragmentsBgView.findViewById(R.id.fragShowError_layoutError);

            if (isError) {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.GONE);
                }
                if (layoutShowError != null) {
                    layoutShowError.setVisibility(View.VISIBLE);
                }

                View header = mFragmentsBgView.findViewById(R.id.fragMediaDetails_contentHeaderDetails);
                if (header != null) {
                    header.setVisibility(View.GONE);
                }

            } else {
                if (layoutLoading != null) {
                    layoutLoading.setVisibility(View.VISIBLE);
                }
                if (layoutShowError != null) {
                    layoutShowError.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A null message is ignored, so the text already set stays on screen.
     */
    public void setErrorMessage(String message) {
        if(mFragmentsBgView!=null && message!=null)
            ((TextView) mFragmentsBgView.findViewById(R.id.fragShowError_textMessage)).setText(message);
    }

    /**
     * A null listener is ignored, so this method cannot clear a listener already set on the retry
     * button.
     */
    public void setErrorButtonOnClickListener(View.OnClickListener listener) {
        if(mFragmentsBgView!=null && listener!=null) {
            Button btnRetry = (Button) mFragmentsBgView.findViewById(R.id.fragShowError_btnRetry);
            if(btnRetry!=null)
                btnRetry.setOnClickListener(listener);
        }
    }
}
