/*
 * Loads a list of error-report options through a cache-capable HTTP facade, draws one checkbox row
 * per option, and posts the user's choice with e-mail and comment as a ReportErrorBean.
 * onCreateView must run loadViewComponents before loadListeners, because the listeners are
 * attached to the inflated button. contentRequest must run after loadListeners, because the facade
 * is built with mLoadDataListener. mCenter holds the parsed options and is shared by drawing,
 * selection and saved state, so a recreated fragment redraws from the Bundle without a request. A
 * row tap moves the checked image and copies that option's text and code. Send validates the
 * input, posts it, and then swaps the form panel for a response panel showing success or error
 * text.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.model.HelpCenterBean;
import br.com.bellalio.appstore.model.ReportErrorBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.cache.keys.DialogHelper;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.http.callback.CacheResponseListener;
import br.com.bellalio.net.response.ServerResponse;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Tela em que o usuário relata um erro da Appstore, escolhendo uma opção e enviando e-mail e comentário.
 *
 */
@TargetApi(11)
public class ReportErrorFragment extends BaseFragment {

    /**
     * Tag passed to AppLog when the option list cannot be parsed.
     */
    protected static final String TAG = HelpCenterFragment.class.getSimpleName();

    private ArrayAdapter mAdapter;
    private View mView;
    private LinearLayout mList;
    private TextView mTextView_question;
    private Button mButton_send;
    private CacheResponseListener mLoadDataListener;
    /**
     * Index of the row currently shown as checked; it starts at 0, so the first tap resets row 0's
     * image, which drawList already drew unchecked.
     */
    private int lastClick = 0;
    /**
     * Text and code of the selected option; both stay null until a row is tapped, and the send
     * handler refuses to post while either is null or empty.
     */
    String optionCheckedValue, optionCodeValue;
    EditText mEditText_comment, mEditText_email;
    /**
     * Parsed option list; row indexes used by the click listeners index into its getListItem().
     */
    HelpCenterBean mCenter;
    /**
     * Assigned only when a report is posted; both submit callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    TextView mTextView_response;
    HttpResponseListener mSubmitReportErrorDataListener;
    /**
     * Request thread handed over through setThread, kept so the progress dialog's cancel listener
     * can stop it.
     */
    Thread mThread;
    /**
     * The form panel and the response panel; a submit reply hides the first and shows the second.
     */
    View mViewContent, mViewResponse;
    /**
     * Evaluated once when the fragment object is built, from the home repository; the send handler
     * uses it to choose where the MSISDN value comes from.
     */
    boolean hasMSISDN = Utils.getMSISDN(AppStoreApplication.getInstance().provideHomeRepository().recoverHome()) == null ? false : true;

    public static ReportErrorFragment newInstance() {
        return new ReportErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.appstore_fragment_report_error, container, false);
        loadViewComponents();
        loadListeners();
        // A restored fragment reuses the saved list and makes no request; if nothing was saved
        // under "mCenter", drawList shows only the question and no rows.
        if (savedInstanceState != null) {
            mCenter = (HelpCenterBean) savedInstanceState.getSerializable("mCenter");
            drawList(mCenter);
        } else {
            contentRequest();
        }

        return mView;
    }

    //region
    //------------------------------------------------------------------------------------------------------
    // 1. Initialization
    //------------------------------------------------------------------------------------------------------

    /**
     * 1.1. Load view components from R.
     */
    public void loadViewComponents() {
        mButton_send = (Button) mView.findViewById(R.id.fragReportError_buttonSubmit);
        mList = (LinearLayout) mView.findViewById(R.id.fragReportError_ListReportError);
        mTextView_question = ((TextView) mView.findViewById(R.id.fragReportError_textQuestion));
        mTextView_response = ((TextView) mView.findViewById(R.id.fragReportError_textResponse));
        mEditText_email = (EditText) mView.findViewById(R.id.fragReportError_editTextEmail);
        mEditText_comment = (EditText) mView.findViewById(R.id.fragReportError_editTextComments);
        mViewContent = mView.findViewById(R.id.fragReportError_linearLayoutContent);
        mViewResponse = mView.findViewById(R.id.fragReportError_linearLayoutResponse);
    }
    //endregion

    //region
    //------------------------------------------------------------------------------------------------------
    // 2. Communications
    //------------------------------------------------------------------------------------------------------

    /**
     * 2.1. Method responsible for make the request to retrieve the data from the server.
     */
    private void contentRequest() {
        refreshActivity();

        // The facade reports through mLoadDataListener: onCacheSuccess receives a cached JSON
        // string and onSuccess a ServerResponse, and both parse into mCenter and draw.
        AppAsyncHttpCacheFacade facade = new AppAsyncHttpCacheFacade(mLoadDataListener, mActivity);
        facade.getReportErrorOptionList();
    }
    //endregion

    //region
    //------------------------------------------------------------------------------------------------------
    // 4. Option selection and listeners
    //------------------------------------------------------------------------------------------------------

    public static class ReportErrorClickListener implements View.OnClickListener {

        /**
         * Held so each row's click can reach the fragment's selection methods; position is the
         * row's index in both mList and mCenter's item list.
         */
        final ReportErrorFragment fragment;
        private int position;

        public ReportErrorClickListener(ReportErrorFragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public void onClick(View v) {
            // Order matters: the old row is reset using the old lastClick before lastClick is
            // overwritten, then the tapped row is checked and its values copied. Example: with row
            // 2 checked, tapping row 3 resets row 2, sets lastClick to 3, checks row 3 and copies
            // item 3's option and code.
            fragment.actionItemClick(R.id.compreportErrorItem_imageView, position);
            fragment.markCheckBox(v, R.id.compreportErrorItem_imageView);
            fragment.getValueOptionChecked(position);
        }

    }

    final void actionItemClick(int responsibleId, int position) {
        cleanCheckBoxChecked(lastClick, responsibleId);
        lastClick = position;
    }

    /**
     * Finds the row by child index in mList, which works because drawList adds rows to mList in
     * list order.
     */
    private void cleanCheckBoxChecked(int position, int responsibleId) {
        ((ImageView) mList.getChildAt(position).findViewById(responsibleId)).setImageResource(R.drawable.appstore_img_reporterror_checkbox);
    }

    final void markCheckBox(View view, int responsibleId) {
        ((ImageView) view.findViewById(responsibleId)).setImageResource(R.drawable.appstore_img_reporterror_checkbox_checked);
    }

    /**
     * Reads both values from mCenter at the same index, so option and code always come from one
     * item.
     */
    final void getValueOptionChecked(int position) {
        optionCheckedValue = mCenter.getListItem().get(position).getOption();
        optionCodeValue = mCenter.getListItem().get(position).getCode();
    }

    public void loadListeners() {

        this.mLoadDataListener = new CacheResponseListener() {

            @Override
            public void onSuccess(final Object content) {
                if (content != null) {
                    ServerResponse responseServer = (ServerResponse) content;
                    if (responseServer == null) {
                        onGenericError(content);
                        return;
                    }
                    try {
                        // The body is parsed as a JSON array; the list is drawn only while the
                        // fragment is attached to an activity.
                        mCenter = new HelpCenterBean(new JSONArray(responseServer.body));
                        if (getActivity() != null)
                            drawList(mCenter);
                    } catch (JSONException e) {
                        // On a parse error the body is logged and onGenericError runs, which does
                        // nothing, so no rows appear.
                        AppLog.logDebug(TAG, "Erro ao parsear a HelpCenterBean\n" + responseServer.body);
                        onGenericError(content);
                    }
                }
            }

            public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
                // Do nothing.
            }

            @Override
            public void onCacheSuccess(final Object content) {
                if (content != null) {
                    // Cached content arrives as the raw JSON string rather than a ServerResponse.
                    String responseServer = (String) content;
                    if (responseServer == null) {
                        return;
                    }
                    try {
                        mCenter = new HelpCenterBean(new JSONArray(responseServer));
                        if (getActivity() != null)
                            drawList(mCenter);
                    } catch (JSONException e) {
                        AppLog.logDebug(TAG, "Erro ao parsear a HelpCenterBean\n" + responseServer);
                        onGenericError(content);
                    }
                }
            }

            // Load failures are ignored here; the screen keeps the question with no rows.
            @Override
            public void onGenericError(Object content) {
            }

            @Override
            public void setThread(Thread thread) {
            }
        };

        mSubmitReportErrorDataListener = new HttpResponseListener() {

            @Override
            public void onSuccess(Object content) {
                // progressDialog is assigned right after the request is started at send time; this
                // callback expects it to be set by then. A reply that comes after the screen has
                // gone finds no activity and is dropped.
                if (getActivity() == null) return;
                progressDialog.dismiss();
                // The success reply replaces the form with the response panel and the success
                // message.
                mViewContent.setVisibility(View.GONE);
                mViewResponse.setVisibility(View.VISIBLE);
                mTextView_response.setText(getString(R.string.appstore_helpCenter_messageSuccessResponse));
            }

            @Override
            public void onGenericError(Object content) {
                if (getActivity() == null) return;
                progressDialog.dismiss();
                mViewContent.setVisibility(View.GONE);
                mViewResponse.setVisibility(View.VISIBLE);
                // Same panel swap as onSuccess, but with the error message.
                mTextView_response.setText(getString(R.string.appstore_helpCenter_messageErrorResponse));
            }

            public void setTask(AsyncTask<HttpRequestBase, Void, ServerResponse> task) {
            }

            @Override
            public void setThread(Thread thread) {
                mThread = thread;
            }

        };

        mButton_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String commentOption = optionCodeValue;
                String option = optionCheckedValue;
                String comment = mEditText_comment.getText().toString();
                String email = mEditText_email.getText().toString();
                // MSISDN from the home repository when hasMSISDN is set, otherwise the
                // TelephonyManager device ID; it stays an empty string if the telephony service is
                // unavailable.
                String msisdn = "";
                if (hasMSISDN) {
                    msisdn = Utils.getMSISDN(AppStoreApplication.getInstance().provideHomeRepository().recoverHome());
                } else {
                    TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager != null)
                        msisdn = telephonyManager.getDeviceId();
                }

                // Build.VERSION.SDK is the API level as a string.
                String sdkVersion = Build.VERSION.SDK;
                // The keyboard is hidden before any validation dialog or progress dialog is shown.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText_comment.getWindowToken(), 0);
                ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // A null result means no active network; this is checked only after every field is
                // valid.
                NetworkInfo network = connectivityManager.getActiveNetworkInfo();

                // Checks run in order (option, e-mail, comment, network), and only the first
                // failure shows a dialog. Example: with an option chosen but an empty e-mail, the
                // e-mail dialog appears and focus returns to the e-mail field.
                if ((commentOption == null || commentOption.isEmpty()) || (option == null || option.isEmpty())) {
                    DialogHelper.showDialog(mActivity, getString(R.string.appstore_erroMsg_dialogRequiredField), getString(R.string.appstore_erroMsg_dialogOptionInvalid), "Ok", true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                } else {
                    if (email.isEmpty() || !Utils.validateEmailAddress(email)) {
                        DialogHelper.showDialog(mActivity, getString(R.string.appstore_erroMsg_dialogRequiredField), getString(R.string.appstore_erroMsg_dialogEmailInvalid), "Ok", true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mEditText_email.requestFocus();
                            }
                        }).show();
                    } else {
                        if (comment.isEmpty()) {
                            DialogHelper.showDialog(mActivity, getString(R.string.appstore_erroMsg_dialogRequiredField), getString(R.string.appstore_erroMsg_dialogEmptycomment), "Ok", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mEditText_comment.requestFocus();
                                }
                            }).show();
                        } else {
                            // With no active network nothing is posted and focus goes back to the
                            // comment field.
                            if (network == null) {
                                DialogHelper.showDialog(mActivity, "Erro", getString(R.string.appstore_erroMsg_dialogNoConnection), "Ok", true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mEditText_comment.requestFocus();
                                    }
                                }).show();
                            } else {

                                // Constructor order is option, comment, e-mail, SDK version,
                                // MSISDN, option code.
                                ReportErrorBean reportErrorBean = new ReportErrorBean(option, comment, email, sdkVersion, msisdn, commentOption);
                                AppAsyncHttpFacade facade = new AppAsyncHttpFacade(mSubmitReportErrorDataListener, mActivity);
                                facade.postSubmitReportError(reportErrorBean);
                                // The dialog is indeterminate and not cancelable by the user; if
                                // it is cancelled, the recorded request thread is stopped when
                                // still alive.
                                progressDialog = ProgressDialog.show(mActivity, "", getString(R.string.appstore_suggestion_dialogSubmitMessage), true, false, new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (mThread != null && mThread.isAlive())
                                            mThread.stop();
                                    }
                                });
                            }
                        }
                    }
                }
            }

        });

    }
    //endregion

    //region
    //------------------------------------------------------------------------------------------------------
    // 5. Other methods
    //------------------------------------------------------------------------------------------------------

    /**
     * If the fragment runs once, it will be loaded from the saved data.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The list is saved only once it has loaded, so a fragment recreated earlier gets no
        // "mCenter" entry.
        if (mCenter != null)
            savedInstanceState.putSerializable("mCenter", mCenter);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Inflates one row per item with an unchecked image and a click listener carrying its index,
     * and hides the divider on the last row. Example: three items give rows 0, 1 and 2, with the
     * divider hidden on row 2. Every call shown passes mCenter, so the parameter and the field are
     * the same list.
     */
    final void drawList(HelpCenterBean helpCenter) {
        mTextView_question.setText(getString(R.string.appstore_reportError_textQuestion));
        if (mActivity != null) {
            if (mCenter != null) {
                for (int i = 0; i < mCenter.getListItem().size(); i++) {
                    View v = mActivity.getLayoutInflater().inflate(R.layout.appstore_comp_reporterrorlist_item, null);
                    TextView text = (TextView) v.findViewById(R.id.compReportErrorItem_textTitle);
                    ImageView imageView = (ImageView) v.findViewById(R.id.compreportErrorItem_imageView);
                    text.setText(helpCenter.getListItem().get(i).getOption());
                    imageView.setImageResource(R.drawable.appstore_img_reporterror_checkbox);
                    if (i == mCenter.getListItem().size() - 1) {
                        v.findViewById(R.id.compreportErrorItem_dividerItem).setVisibility(View.GONE);
                    }
                    v.setOnClickListener(new ReportErrorClickListener(this, i));
                    mList.addView(v);
                }
            }
        }

    }
    //endregion
}
