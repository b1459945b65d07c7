package br.com.bellalio.appstore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.customviews.SectionTitleView;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.oi.apploader.R;
import br.com.bellalio.prefs.PrefsUtil;

/**
 * Fragmento que mostra as configuracoes gerais: download de arquivos grandes
 * apenas por WiFi e recebimento de notificacoes de novidades.
 */
public class GeneralConfigurationsFragment extends BaseFragment {

    private View mView;
    private CheckBox mCbConfig;
    private CheckBox mCbReceiveNotificationsOfNews;

    public static GeneralConfigurationsFragment newInstance() {
        GeneralConfigurationsFragment fragment = new GeneralConfigurationsFragment();
        return fragment;
    }

    public GeneralConfigurationsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated unattached because the fragment returns it, and loadViewComponents
        // and loadListeners both read mView, so it must be assigned first.
        mView = inflater.inflate(
                R.layout.appstore_fragment_general_configurations, container,
                false);
        loadViewComponents();
        // Listeners go on after the checkboxes get their initial state, so that initial setChecked
        // calls do not write the preferences back.
        loadListeners();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only ever unchecks the WiFi box. setChecked fires the listener, which saves the
        // same false value again.
        if (!DownloadUtil.isDownloadBigFilesOnlyOnWiFi(mActivity)) {
            mCbConfig.setChecked(false);
        }
    }

    /**
     * The label is a format string with one placeholder, filled with the store name from the
     * frontend service.
     */
    private void initializeNotificationsOfNewsCheckbox() {
        mCbReceiveNotificationsOfNews = (CheckBox) mView.findViewById(R.id.fragMyAccount_cbReceiveNotificationsOfNews);

        String cbReceiveNotificationsText = getString(R.string.appstore_myAccount_cbReceiveNotificationsOfNews);
        String storeName = AppStoreApplication.getInstance().provideFrontendService().getAppName();
        cbReceiveNotificationsText = String.format(cbReceiveNotificationsText, storeName);
        mCbReceiveNotificationsOfNews.setText(cbReceiveNotificationsText);

        // When nothing has been stored yet the default is true, so notifications start enabled
        // until the user unchecks the box.
        boolean isReceiveNotificationsChecked = PrefsUtil.getBooleanRes(mActivity, R.string.appstore_pref_check_receive_notifications_of_news, true);
        mCbReceiveNotificationsOfNews.setChecked(isReceiveNotificationsChecked);
    }

    /**
     * Seta as informacoes contida nos componentes da tela
     */
    public void loadViewComponents() {
        mCbConfig = (CheckBox) mView.findViewById(R.id.fragMyAccount_cbConfig);
        // The box mirrors the stored WiFi-only preference. It is set here before loadListeners, so
        // no save is triggered.
        mCbConfig.setChecked(DownloadUtil.isDownloadBigFilesOnlyOnWiFi(mActivity));
        SectionTitleView titleView = new SectionTitleView(mActivity, mView,
                R.id.fragMyAccount_layoutConfig);
        titleView.setTitleText(getString(R.string.appstore_myAccount_textConfigurations));
        titleView.setButtonVisibility(View.GONE);

        initializeNotificationsOfNewsCheckbox();
    }

    /**
     * Cria os listeners necessarios para a tela
     */
    public void loadListeners() {
        mCbConfig.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Every change is persisted at once, including the programmatic uncheck done in
                // onResume.
                DownloadUtil.saveSettingsDownloadPreferences(mActivity, isChecked);
            }
        });

        mCbReceiveNotificationsOfNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before the analytics event, so it is stored even if
                // event registration fails.
                PrefsUtil.putBooleanRes(mActivity, R.string.appstore_pref_check_receive_notifications_of_news, isChecked);
                flurryRegisterNotification(isChecked);
            }
        });

    }

    /**
     * verificar se no checkbox 'Receber atualizacoes sobre noticias da appstore',
     * verifica se foi marcado ou desmarcado e logar flurry.
     *
     * @param receiveNotification se o checkbox foi marcado
     */
    public void flurryRegisterNotification(boolean receiveNotification) {
         /*
         Se check == true, o usuario optou por receber as noticias da Store na tela
         Minha Conta.
          */
        if (receiveNotification) {
            AnalyticsFacade.registerEvent(AnalyticsEvents.USER_CHECK_NOTIFICATION_CHECKBOX);
        } else {
            /*
            Se check == false, o usuario optou por nao receber as noticias da Store na tela
            Minha Conta.
             */
            AnalyticsFacade.registerEvent(AnalyticsEvents.USER_UNCHECK_NOTIFICATION_CHECKBOX);
        }
    }
}
