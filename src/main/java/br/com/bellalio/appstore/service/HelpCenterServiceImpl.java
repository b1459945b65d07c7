/*
 * Builds the help center menu from resources and posts it on the Otto bus. Each entry of the
 * appstore_helpCenter_menu typed array refers to a string array. The first string of that array
 * becomes the item's title, and the optional second string becomes its extra text.
 */
package br.com.bellalio.appstore.service;

import android.content.res.TypedArray;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadHelpCenterListItemsSuccessfullyEvent;
import br.com.bellalio.appstore.interfaces.helpcenter.HelpCenterService;
import br.com.bellalio.appstore.model.HelpCenterItemBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.oi.apploader.R;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterServiceImpl implements HelpCenterService {

    public HelpCenterServiceImpl() {
        AppStoreApplication.getInstance();
    }

    @Override
    public void getHelpCenterListItems() {
        List<HelpCenterItemBean> mHelpCenterItemBeanList = new ArrayList<HelpCenterItemBean>();
        HelpCenterItemBean mHelpCenterItemBean;

        TypedArray mHelpCenterMenu = AppStoreApplication.getInstance().getResources().obtainTypedArray(R.array.appstore_helpCenter_menu);
        for (int i = 0; i < mHelpCenterMenu.length(); ++i) {
            // Entries that are not resource references return the default -1, and the id > 0 test
            // skips them, so the posted list can be shorter than the menu array.
            int id = mHelpCenterMenu.getResourceId(i, -1);

            if (id > 0) {
                mHelpCenterItemBean = new HelpCenterItemBean();
                String[] text = AppStoreApplication.getInstance().getResources().getStringArray(id);

                // An empty first string leaves textTitle at the bean's default, and a one-string
                // array leaves textExtra unset.
                if (!text[0].isEmpty()) {
                    mHelpCenterItemBean.textTitle = text[0];
                }

                if (text.length > 1) {
                    mHelpCenterItemBean.textExtra = text[1];
                }

                mHelpCenterItemBeanList.add(mHelpCenterItemBean);
            }
        }
        // The typed array is recycled only after all entries have been read; it must not be used
        // after this call.
        mHelpCenterMenu.recycle();


        BusProvider.getInstance().post(new LoadHelpCenterListItemsSuccessfullyEvent(mHelpCenterItemBeanList));

    }

    private boolean isValidMsisdn() {
        HomeBean mHomeBean = AppStoreApplication.getInstance().provideHomeRepository().recoverHome();
        if (Utils.getMSISDN(mHomeBean) != null) {
            return true;
        }
        return false;
    }

}
