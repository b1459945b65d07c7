/*
 * Loads the user's saved credit cards and lets them choose a new default card or add one. Each
 * onResume calls contentRequest, which hides the content, starts the list request through
 * AppAsyncHttpFacade with a FindCreditcardHttpListener and shows a cancelable progress dialog. On
 * success the listener stores the list in mListCreditCard and calls drawList, which builds one row
 * per card plus an add-card footer. Tapping a row or the footer opens an activity for a result,
 * and a SUCCESS result updates mHomeBean and finishes the host activity. The listener and the UI
 * share progressDialog, mThread and mListCreditCard.
 */
package br.com.bellalio.appstore.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.AddCreditCardActivity;
import br.com.bellalio.appstore.activity.CardVerificationValueActivity;
import br.com.bellalio.appstore.constants.Constants;
import br.com.bellalio.appstore.constants.RequestCode;
import br.com.bellalio.appstore.constants.ResultCodes;
import br.com.bellalio.appstore.credcard.DialogErrorHandler;
import br.com.bellalio.appstore.credcard.ErrorHandlerClickListener;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.AppFragment;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.CreditCardBean;
import br.com.bellalio.appstore.model.CreditCardListResponseBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;

import java.util.List;

public class PaymentCreditCardFragment extends BaseFragment {

    /**
     * Holds one row per card, each tagged with its card id, and an add-card button tagged
     * "footer"; drawList uses these tags to find existing views.
     */
    private TableLayout mCreditCardListContainer;

    /**
     * Recovered in onCreateView; onActivityResult writes the newly chosen default card into its
     * first subscription.
     */
    private HomeBean mHomeBean;

    /**
     * Replaced on every contentRequest and dismissed by both listener callbacks.
     */
    ProgressDialog progressDialog;
    /**
     * Set by the listener's setThread; interrupted and cleared when the user cancels the progress
     * dialog.
     */
    Thread mThread;

    /**
     * Last card list received from the server; stays null until the first successful response.
     */
    List<CreditCardBean> mListCreditCard;

    private View mViewContentMain;
    /**
     * Retry hook handed to the DialogErrorHandler base of each request listener.
     */
    private ErrorHandlerClickListener mErrorHandlerClickListener;
    private TextView mTextMyCreditCardInfo;

    private View mMyCreditCardDivider;
    /**
     * Built from the host activity's scroll and payment containers; it shows and hides the
     * progress view and the error states.
     */
    AppFragment mAppFragment;

    public static PaymentCreditCardFragment newInstance() { return new PaymentCreditCardFragment(); }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.appstore_fragment_my_credit_card, container, false);

        // Read again on every view creation, so onActivityResult always updates the repository's
        // current HomeBean.
        mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();

		// Must run before loadListener, because loadListener registers a click listener on the
		// mAppFragment created here.
		loadViewComponents(view);
		loadListener();

        return view;
    }

	@Override
	public void onResume() {
		super.onResume();
        // The list is requested again each time the fragment resumes. drawList skips cards whose
        // id tag is already in the container, so repeated loads do not duplicate rows.
        contentRequest();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes return the card in the same "extra_result_cvv" extra.
        super.onActivityResult(requestCode, resultCode, data);
        // 1987: troca do cartao padrao, 3541: cadastro de cartao
        if ((requestCode == RequestCode.CARD_VERIFICATION_VALUE
                || requestCode == RequestCode.ADD_CREDIT_CARD)
                && resultCode == ResultCodes.SUCCESS ) {

            // The default card is written only when result data exists and the user has at least
            // one subscription; only index 0 is updated.
            if (data != null && mHomeBean.user != null &&
                    mHomeBean.user.subscriptionList != null && mHomeBean.user.subscriptionList.size() > 0) {
                mHomeBean.user.subscriptionList.get(0).creditCardDefault = (CreditCardBean) data.getSerializableExtra("extra_result_cvv");
            }
            // The host finishes with SUCCESS even when the guard above skipped the update.
            mActivity.setResult(ResultCodes.SUCCESS);
            mActivity.finish();
        }
    }

	/*-------------------------------------------------------------------------------------
	 * METHODS
	 *-------------------------------------------------------------------------------------*/

	private void loadViewComponents(View view) {

        mViewContentMain = view.findViewById(R.id.fragMyCreditCard_contentMain);
        mMyCreditCardDivider = view.findViewById(R.id.fragMyCreditCard_divider);

        mTextMyCreditCardInfo = (TextView) view.findViewById(R.id.fragMyCreditCard_textInfo);

        mCreditCardListContainer = (TableLayout) view.findViewById(R.id.fragMyCreditCard_contentCreditCard);
        // Looks up views in the host activity, so the host layout must contain scroll_container
        // and paymentContainer.
        mAppFragment = new AppFragment(getActivity().findViewById(R.id.scroll_container), getActivity().findViewById(R.id.paymentContainer));

	}

	private void loadListener() {

        // The dialog error handler and the AppFragment error button both retry by calling
        // contentRequest.
        mErrorHandlerClickListener = new ErrorHandlerClickListener() {

            @Override
            public void onButtonClick() {
                // Tenta novamente carregar os dados
                contentRequest();
            }
        };

        mAppFragment.setErrorButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tenta novamente carregar os dados
                contentRequest();
            }
        });

	}

    /**
     * Hides the main content, sends the card list request and shows an indeterminate, cancelable
     * dialog. Cancelling it interrupts the request thread if the listener reported one, then shows
     * the generic error.
     */
    final void contentRequest() {

        // Esconde a visualizacao principal
        mViewContentMain.setVisibility(View.GONE);

        // Pesquisa os cartoes de credito
        new AppAsyncHttpFacade(new FindCreditcardHttpListener(mActivity, mErrorHandlerClickListener), mActivity).getCreditCardList();

        progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.appstore_myCreditCard_dialogFindCreditCard), true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                    mThread = null;
                }
                mAppFragment.showGenericError();
            }
        });
        // Only the back key cancels the dialog; a touch outside it does nothing.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Creates a new button on every call; drawList removes any earlier footer first, so the
     * container holds at most one.
     */
    private void addCreditcardListViewFooter() {

        final Resources res = getResources();

        int paddingMargin = (int) res.getDimension(R.dimen.appstore_default_horizontal_margin);

        Button buttonAddCard = new Button(mActivity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The chained assignment gives the top and bottom margins the same vertical dimension.
        layoutParams.topMargin =
                layoutParams.bottomMargin = (int) res.getDimension(R.dimen.appstore_default_vertical_margin);

        buttonAddCard.setText(mActivity.getString(R.string.appstore_myCreditCard_textAddCreditCard));
        // Minimum height is 60 dip converted to pixels for this screen.
        buttonAddCard.setMinHeight((int) Utils.dipToPixels(mActivity.getApplicationContext(), 60));
        buttonAddCard.setPadding(paddingMargin, paddingMargin, paddingMargin, paddingMargin);

        buttonAddCard.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        if (Utils.isLayoutSizeAtLeast(mActivity.getApplicationContext(), Configuration.SCREENLAYOUT_SIZE_NORMAL)) {

            // setTextSize reads its argument as sp, so the pixel dimension is converted back to a
            // density-independent value.
            buttonAddCard.setTextSize(Utils.pixelsToDip(mActivity, res.getDimension(R.dimen.appstore_textSize_large)));

        }
        else {

            buttonAddCard.setTextSize(Utils.pixelsToDip(mActivity, res.getDimension(R.dimen.appstore_textSize_large)));
        }

        buttonAddCard.setBackgroundResource(R.drawable.appstore_selector_btn_section);
        // Applied before setTextColor, so the explicit color below overrides any color the style
        // sets.
        buttonAddCard.setTextAppearance(mActivity, R.style.AppStore_Button_Theme_Light);
        buttonAddCard.setTextColor(mActivity.getResources().getColor(R.color.appstore_textView_primary));
        // drawList finds this tag to remove the footer before adding a fresh one.
        buttonAddCard.setTag("footer");
        buttonAddCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegisterCreditCard();
            }
        });

        mCreditCardListContainer.addView(buttonAddCard);

    }

    /**
     * Logs the analytics event and passes the card as the "creditCardBean" extra; onActivityResult
     * handles the result under CARD_VERIFICATION_VALUE.
     */
    final void alterCreditCard(CreditCardBean creditCard) {
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_CHANGE_DEFAULT_CREDIT_CARD);

        Intent intent = new Intent(mActivity, CardVerificationValueActivity.class);
        intent.putExtra("creditCardBean", creditCard);
        startActivityForResult(intent, RequestCode.CARD_VERIFICATION_VALUE);
    }

    final void startRegisterCreditCard() {
        AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_ADD_CREDIT_CARD);

        startActivityForResult(new Intent(mActivity, AddCreditCardActivity.class), RequestCode.ADD_CREDIT_CARD);

    }

    final void drawList() {

        // Does nothing while the fragment has no activity, for example when a response arrives
        // after it detached.
        if (mActivity != null) {
            mViewContentMain.setVisibility(View.VISIBLE);
            mTextMyCreditCardInfo.setVisibility(View.VISIBLE);
            mMyCreditCardDivider.setVisibility(View.VISIBLE);
            if(getActivity() != null && getActivity().findViewById(R.id.paymentContainer) != null) {
                getActivity().findViewById(R.id.paymentContainer).setVisibility(View.VISIBLE);
            }

            mAppFragment.hideProgressView();
            if( mListCreditCard != null && mListCreditCard.size() > 0 ){
                // The info text changes only when at least one card exists; an empty or null list
                // keeps the layout's text.
                mTextMyCreditCardInfo.setText(getString(R.string.appstore_myCreditCard_textInfoHasCard));
            }

            final LayoutInflater mInflater = LayoutInflater.from(mActivity);

            if (mListCreditCard != null) {

                ViewGroup viewCreditCardListItem;
                for ( final CreditCardBean creditCard : mListCreditCard ) {
                    viewCreditCardListItem  = (ViewGroup) mInflater.inflate(R.layout.appstore_comp_my_credit_card_item, mCreditCardListContainer, false);
                    ViewFlipper viewFlipper = (ViewFlipper) viewCreditCardListItem.findViewById(R.id.compManagerCreditCard_vpSelect);

                    View viewDuplicated = mCreditCardListContainer.findViewWithTag(creditCard.getCardId());

                    // A row is added only if no view in the container already has this card id as
                    // its tag.
                    if (viewDuplicated == null) {

                        viewCreditCardListItem.setTag(creditCard.getCardId());

                        ImageView imgFlagCreditCard = (ImageView) viewCreditCardListItem.findViewById(R.id.compManagerCreditCard_imgFlag);
                        TextView textCardNumber     = (TextView) viewCreditCardListItem.findViewById(R.id.compManagerCreditCard_textCardNumber);

                        setFlagCardCredit(imgFlagCreditCard, creditCard);
                        setTextCardNumber(textCardNumber, creditCard);

                        viewCreditCardListItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Tapping the current default card does nothing; any other card
                                // starts the change-default flow.
                                if (creditCard.isCardDefault() != true)
                                    alterCreditCard(creditCard);

                            }
                        });

                        mCreditCardListContainer.addView(viewCreditCardListItem);

                    }

                    // Child 1 marks the default card, and child 0 marks every other card.
                    if (creditCard.isCardDefault())
                        viewFlipper.setDisplayedChild(1);
                    else
                        viewFlipper.setDisplayedChild(0);

                    viewCreditCardListItem.requestLayout();

                }

            }

            // Removing and re-adding the footer keeps it after the card rows, including any rows
            // added in this pass.
            View viewFooter = mCreditCardListContainer.findViewWithTag
                    ("footer");
            if (viewFooter != null)
                mCreditCardListContainer.removeView(viewFooter);

            // The add button is shown only for a null list or fewer than four cards. For example,
            // three cards give three rows and a footer, while four cards give no footer.
            if (mListCreditCard == null || mListCreditCard.size() < 4){
                addCreditcardListViewFooter();
            }
        }

    }

    /**
     * Chooses the label by screen density: XHIGH (320 dpi) and XXHIGH (480 dpi) use
     * getLastNumbersOvershadowed. LOW, MEDIUM, HIGH and any other density, such as 640 dpi, keep
     * getLastNumbers.
     */
    private void setTextCardNumber(TextView textCardNumber, CreditCardBean creditCard) {

        Utils.isLayoutSizeAtLeast(getActivity().getApplicationContext(), Configuration.SCREENLAYOUT_SIZE_NORMAL);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String numberLabel = creditCard.getLastNumbers();
        switch (metrics.densityDpi)
        {
            case DisplayMetrics.DENSITY_LOW:
                numberLabel = creditCard.getLastNumbers();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                numberLabel = creditCard.getLastNumbers();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                numberLabel = creditCard.getLastNumbers();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                numberLabel = creditCard.getLastNumbersOvershadowed();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                numberLabel = creditCard.getLastNumbersOvershadowed();
                break;
            default:
                break;
        }
        textCardNumber.setText(numberLabel);

    }

    /**
     * Matches the brand case-insensitively against the known constants and falls back to the
     * placeholder flag. getBrand() must not be null, because equalsIgnoreCase is called on it.
     */
    private void setFlagCardCredit(ImageView imgFlagCreditCard, CreditCardBean creditCard) {
        if (creditCard.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_MASTER))
            imgFlagCreditCard.setImageResource(R.drawable.appstore_ic_flag_mastercard);

        else if(creditCard.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_ELO))
            imgFlagCreditCard.setImageResource(R.drawable.appstore_ic_flag_elo);

        else if(creditCard.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_VISA))
            imgFlagCreditCard.setImageResource(R.drawable.appstore_ic_flag_visa);

        else if(creditCard.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_AMEX))
            imgFlagCreditCard.setImageResource(R.drawable.appstore_ic_flag_amex);

        else if(creditCard.getBrand().equalsIgnoreCase(Constants.CREDIT_CARD_KEY_DINERS))
            imgFlagCreditCard.setImageResource(R.drawable.appstore_ic_flag_diners);

        else {
            imgFlagCreditCard.setImageResource(R.drawable.appstore_ic_flag_placeholder);
        }
        // Requests a new layout pass and a redraw so the changed flag image is measured and drawn.
        mCreditCardListContainer.requestLayout();
        mCreditCardListContainer.invalidate();

    }

	/*-------------------------------------------------------------------------------------
	 * HTTP LISTENER
	 *-------------------------------------------------------------------------------------*/

    class FindCreditcardHttpListener extends DialogErrorHandler implements HttpResponseListener {

        public FindCreditcardHttpListener(Activity activity, ErrorHandlerClickListener errorHandlerClickListener) {
            super(activity, errorHandlerClickListener);
        }

        /**
         * Dismisses the dialog first. If the object or its parser is null, nothing is drawn and
         * the content stays hidden.
         */
        @Override public void onSuccess(Object object) {
            progressDialog.dismiss();


            if (object != null) {
                ServerResponse serverResponse = (ServerResponse) object;

                // Verifica se houve sucesso ao executar a requisicao e ao parsear
                if (serverResponse.parser != null) {

                    // Lista de itens para ser exibido ao usuario
                    CreditCardListResponseBean creditCardListResp = (CreditCardListResponseBean) serverResponse.parser;
                    // Replaces the whole stored list. drawList then adds rows only for card ids
                    // not already shown.
                    mListCreditCard = creditCardListResp.creditCardList;

                    drawList();
                }
            }
        }

        @Override
        public void onGenericError(Object object) {
            // Dismisses the dialog, then shows the no-connection error for that status code and
            // the generic error for anything else, including a null response.
            progressDialog.dismiss();
            ServerResponse response = (ServerResponse) object;
            // -1001: sem conexao
            if (response != null && response.statusCode == -1001) {
                mAppFragment.showNoConnectioError();
            } else {
                mAppFragment.showGenericError();
            }
        }

        /**
         * The task is not kept; cancelling the dialog uses only the thread from setThread.
         */
        @Override
        public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> httpRequestAsyncTask) {

        }

        @Override
        public void setThread(Thread currentThread) {
            // Kept so the progress dialog's cancel listener can interrupt the running request.
            mThread = currentThread;
        }
    }
}
