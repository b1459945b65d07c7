/*
 * Shows the subscription offer, fills its content and phone image through a presenter, and takes
 * the user through login and payment. onCreate binds views, builds SubscriptionPresenterImpl with
 * this screen as its view, loads content, and sends an unauthenticated user to login at once.
 * Results in onActivityResult then lead to carrier-billing or credit-card subscription, an
 * already-subscribed notice, or a not-subscribed message. isSubscriptionAction records which
 * button started the login, so its result can pick the path.
 */
package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionPresenter;
import br.com.bellalio.appstore.interfaces.subscription.SubscriptionView;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.appstore.model.UserBean;
import br.com.bellalio.appstore.presenter.subscription.SubscriptionPresenterImpl;
import br.com.bellalio.appstore.util.BillingUtils;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public class SubscriptionActivity extends BaseActivity implements SubscriptionView {

    private static final String TAG = SubscriptionActivity.class.getSimpleName();

    /**
     * Drawable names for the phone image, resolved by name at runtime under DEF_TYPE, one per
     * frontend type in selectFrontendImageName.
     */
    public static final String APPSTORE_PHONE_IMAGE_APPS = "appstore_img_vertical_apps";

    public static final String APPSTORE_PHONE_IMAGE_GAMES = "appstore_img_vertical_games";

    public static final String APPSTORE_PHONE_IMAGE_KIDS = "appstore_img_vertical_kids";

    public static final String DEF_TYPE = "drawable";

    /**
     * Created in initPresenter during onCreate; every method that calls into it relies on that
     * having happened first.
     */
    SubscriptionPresenter mSubscriptionPresenter;

    @InjectView(R.id.fragment_subscription_button_logon)
    Button mButtonLogon;

    @InjectView(R.id.fragmet_subscription_button_subscribe)
    Button mButtonSubscribe;

    @InjectView(R.id.fragment_subscription_textview_title)
    TextView mTextTitle;

    @InjectView(R.id.fragment_subscription_textview_descritpion)
    TextView mTextDescription;

    @InjectView(R.id.fragment_subscription_textview_footer)
    TextView mTextFooter;

    @InjectView(R.id.fragment_subscription_image_cell_phone)
    ImageView mPhoneImage;

    private ProgressDialog mProgressDialog;

    /**
     * Cancelled from the progress dialog's cancel listener when it is set and not already
     * cancelled.
     */
    AsyncTask<HttpRequestBase, Void, ServerResponse> mTask;

    /**
     * True after the subscribe button, false after onCreate or the logon button; read in
     * onActivityResult to decide whether a logged-in user without a subscription goes on to
     * subscribe or is only told they are not subscribed.
     */
    private boolean isSubscriptionAction;

    /**
     * start, startForResult and getIntent all use a plain explicit intent with no extras;
     * startForResult hands the caller's request code back through its onActivityResult.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SubscriptionActivity.class), requestCode);
    }

    public static Intent getIntent(Activity activity) {
        return new Intent(activity, SubscriptionActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_fragment_subscription, false);

        // Views must be bound before loadInfoView writes to them, and the presenter must exist
        // before that call, hence this order.
        ButterKnife.inject(this);

        initPresenter();

        loadInfoView();

        String titleActionBar = AppStoreApplication.getInstance().provideFrontendService().getAppName();
        initActionBar(titleActionBar, true);

        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_SUBSCRIPTION);

        // The flag is cleared before any automatic login, so that login's result takes the
        // not-subscribing branch unless the subscribe button is pressed meanwhile.
        isSubscriptionAction = false;

        if (!isAuthenticated()) {
            login();
        }
    }

    /**
     * Authenticated means a user object exists and its state is anything other than logged out, so
     * logged-in users with or without a subscription both count.
     */
    private boolean isAuthenticated() {
        return mHomeBean.user != null && mHomeBean.user.state != UserBean.STATE_LOGGED_OUT;
    }

    @Override
    public void onDestroy() {
        mSubscriptionPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void initPresenter() {
        mSubscriptionPresenter = new SubscriptionPresenterImpl(this);
    }

    /**
     * Asks the presenter to load the subscription content, then sets the phone image and the logon
     * button's visibility.
     */
    @Override
    public void loadInfoView() {
        mSubscriptionPresenter.loadSubscriptionBean();
        selectImages();
        changeLoginButtonVisibility();
    }

    private void selectImages() {
        int id = selectFrontendImageResource();

        mPhoneImage.setImageResource(id);
    }

    /**
     * Resolves the drawable by name inside this app's package; getIdentifier returns 0 when no
     * drawable has that name.
     */
    private int selectFrontendImageResource() {
        String selectImage = selectFrontendImageName();

        Resources resources = getApplicationContext().getResources();
        String packName = getApplicationContext().getPackageName();
        return resources.getIdentifier(selectImage, DEF_TYPE, packName);
    }

    /**
     * Maps the selected frontend's type to an image name, so type "kids" gives
     * appstore_img_vertical_kids; only apps, kids and games have an entry.
     */
    private String selectFrontendImageName() {
        FrontendBean selectedFrontend = mSubscriptionPresenter.loadSelectedFrontend();

        Map<String, String> imageNames = new HashMap<>();
        imageNames.put("apps", APPSTORE_PHONE_IMAGE_APPS);
        imageNames.put("kids", APPSTORE_PHONE_IMAGE_KIDS);
        imageNames.put("games", APPSTORE_PHONE_IMAGE_GAMES);

        return imageNames.get(selectedFrontend.getType());
    }

    @Override
    public void finishSubscription() {
        finish();
    }

    @Override
    public void finishSubscriptionWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void loadSubscriptionBean() {
        mSubscriptionPresenter.loadSubscriptionBean();
    }

    @Override
    public void setTitle(String title) {
        mTextTitle.setText(title);
    }

    @Override
    public void setDescription(String description) {
        mTextDescription.setText(description);
    }

    @Override
    public void setButtonTryText(String textButtonTry) {
        mButtonSubscribe.setText(textButtonTry);
    }

    @Override
    public void setButtonAlreadySubscribedText(String textButtonSubscribe) {
        mButtonLogon.setText(getString(R.string.appstore_subscription_textAccount, textButtonSubscribe));
    }

    @Override
    public void changeLoginButtonVisibility() {
        mButtonLogon.setVisibility(isAuthenticated() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void redirectToSuccessSubscription() {
        Intent intent = new Intent(this, SuccessSubscriptionActivity.class);
        startActivity(intent);
    }

    @Override
    public void showAlreadySubscriber() {
        Toast.makeText(mContext, getString(R.string.appstore_subscription_dialog_textAlreadySubscriber), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showYouAreNotSubscribed() {
        Toast.makeText(mContext, getString(R.string.appstore_subscription_dialog_textYouAreNotSubscribed), Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.fragmet_subscription_button_subscribe)
    public void clickSubscribe() {
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_TRY_15_DAYS_FOR_FREE);

        mSubscriptionPresenter.subscribeButtonClick();

        // Set after the presenter call and kept true until the logon button is pressed, so a later
        // login result continues into subscription.
        isSubscriptionAction = true;
    }

    @OnClick(R.id.fragment_subscription_button_logon)
    public void clickLogon() {
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_SUBSCRIPTION_ALREADY_HAVE_ACCOUNT_LOGMEIN);

        login();

        isSubscriptionAction = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 with success re-reads the home data from the repository, since the
        // cached mHomeBean holds the user state from before login, and then branches on the fresh
        // state.
        if (requestCode == 3000 && resultCode == ResultCodes.SUCCESS) {

            AppLog.logDebug(TAG, "Seguindo o fluxo normal");

            mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

            // Not subscribed: continue to subscribe only if the subscribe button started this;
            // otherwise report it and refresh the logon button, which is hidden if the refreshed
            // user is authenticated.
            if (mHomeBean.user.state != UserBean.STATE_SUBSCRIBED) {
                AppLog.logDebug(TAG, "Usuário sem assinatura, vou tentar assinar.");
                if (isSubscriptionAction) {
                    chooseSubscribeUserType();
                } else {
                    showYouAreNotSubscribed();
                    changeLoginButtonVisibility();
                }
            } else {
                mSubscriptionPresenter.alreadySubscriber();
            }
        } else if (requestCode == RequestCode.SUBSCRIPTION && resultCode == ResultCodes.SUCCESS) {
            // Success from PaymentActivity, started by openCreditCardPayment under
            // RequestCode.SUBSCRIPTION, completes the subscription through the presenter.
            mSubscriptionPresenter.subscriberUser();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu has nothing in it.
        return true;
    }

    @Override
    public void showProgressDialog() {
        // Indeterminate and cancelable; cancelling it also cancels mTask when one is set and not
        // yet cancelled.
        mProgressDialog = ProgressDialog.show(this, "", getString(R.string.appstore_subscription_dialog_textSigning), true, true,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        if (mTask != null && !mTask.isCancelled()) {
                            mTask.cancel(true);
                        }
                    }
                });
    }

    @Override
    public void dismissProgressDialog() {
        mProgressDialog.dismiss();
    }

    @Override
    public void showDialogError(String errorMessage) {
        // A dialog needs a live activity window, so when mContext is missing or the activity is
        // finishing the message falls back to a short toast on the application context.
        if (mContext != null && !isFinishing()) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle(getString(R.string.appstore_textAtention));
            dialogBuilder.setMessage(errorMessage);
            dialogBuilder.setCancelable(true);
            // Retry always calls subscriberUser, not subscriberUserCreditCard.
            dialogBuilder.setPositiveButton(getString(R.string.appstore_button_textRetry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mSubscriptionPresenter.subscriberUser();
                }
            });

            dialogBuilder.create().show();
        } else {
            Toast.makeText(AppStoreApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the payment route for a logged-in user without a subscription: subscriberUser when
     * BillingUtils.isCarrierBilling is true, otherwise the credit-card flow.
     */
    private void chooseSubscribeUserType() {
        AppLog.logDebug(TAG, "Usuário sem assinatura, vou tentar assinar.");

        if (BillingUtils.isCarrierBilling(SubscriptionActivity.this)) {
            mSubscriptionPresenter.subscriberUser();
        } else {
            mSubscriptionPresenter.subscriberUserCreditCard();
        }
    }

    @Override
    public void login() {
        AppLog.logDebug(TAG, "Usuário não autenticado.");

        AuthActivity.start(this);
    }

    @Override
    public void openCreditCardPayment() {
        // Started for result under RequestCode.SUBSCRIPTION so a successful payment reaches the
        // matching branch of onActivityResult.
        startActivityForResult(new Intent(this, PaymentActivity.class), RequestCode.SUBSCRIPTION);
    }

    @Override
    public void setTextFooter() {
        mTextFooter.setText(R.string.appstore_subscription_textGratuity);
    }

    @Override
    public void showDoubleOptInDialog(String title) {

        FrontendTextBean textBean = AppStoreApplication.getInstance().provideFrontendService().recoverFrontendTextsSelected();
        FrontendBean frontendBean = AppStoreApplication.getInstance().provideFrontendService().recoverSelectedFrontend();

        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(removeLineBreak(mSubscriptionPresenter.getSubscriptionDescriptionMessage(textBean, frontendBean)))
                .setPositiveButton(getString(R.string.appstore_subscription_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes subscribes through the presenter and then closes the dialog; No only
                        // closes it.
                        mSubscriptionPresenter.subscribe();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.appstore_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Only \n is replaced, so "Line one\nLine two" becomes "Line one Line two", while a \r from a
     * \r\n pair stays in the text.
     */
    private String removeLineBreak(String text) {
        return text.replace("\n", " ");
    }

    @Override
    public void userAlreadySubscribed() {
        // Unlike showAlreadySubscriber, which shows a long toast and leaves the screen open, this
        // shows a short toast and closes the screen.
        AppLog.logDebug(TAG, "Usuário inscrito, avisar sobre assinatura já existente");

        Toast.makeText(mContext, getString(R.string.appstore_subscription_dialog_textAlreadySubscriber), Toast.LENGTH_SHORT).show();
        finish();
    }
}
