package br.com.bellalio.appstore.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.activity.api.BaseActivity;
import br.com.bellalio.appstore.adapter.FrontendGroupAdapter;
import br.com.bellalio.appstore.adapter.FrontendGroupAdapterObject;
import br.com.bellalio.appstore.events.LoadFrontendGroupsSuccessEvent;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;

/**
 * The user picks the frontend group (the country) among those of the home. The choice is stored
 * and the screen answers RESULT_OK; back answers nothing, which closes the start.
 */
public class FrontendGroupSelectionActivity extends BaseActivity {

    private FrontendService mFrontendService;

    private Spinner mSpinnerGroups;

    private Button mButtonConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.appstore_screen_group_selection, false);
        initActionBar(R.string.appstore_groupSelection_textTitleActionBar, false);

        mFrontendService = AppStoreApplication.getInstance().provideFrontendService();
        mSpinnerGroups = (Spinner) findViewById(R.id.groupSelection_spinnerGroups);
        mButtonConfirm = (Button) findViewById(R.id.groupSelection_buttonConfirm);
        mButtonConfirm.setEnabled(false);
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontendGroupAdapterObject group = (FrontendGroupAdapterObject) mSpinnerGroups.getSelectedItem();
                mFrontendService.persistFrontendGroupId(group.getId());
                setResult(RESULT_OK);
                finish();
            }
        });

        AnalyticsFacade.registerEvent(AnalyticsEvents.VIEW_COUNTRY_SELECTION);
        BusProvider.getInstance().register(this);
        mFrontendService.loadFrontendGroups();
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoadFrontendGroups(LoadFrontendGroupsSuccessEvent event) {
        mSpinnerGroups.setAdapter(new FrontendGroupAdapter(
                mFrontendService.recoverFrontendAdapterObject(event.getFrontendGroups()),
                R.layout.appstore_comp_group_selection_item, R.layout.appstore_comp_group_selection_item));
        mButtonConfirm.setEnabled(!event.getFrontendGroups().isEmpty());
    }
}
