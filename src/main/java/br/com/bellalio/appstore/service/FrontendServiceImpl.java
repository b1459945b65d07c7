/*
 * Tracks which frontend group and which frontend the user has selected, and derives the app name,
 * texts, flags and country data from that choice. Groups come from the home data, which each
 * method reads afresh from HomeRepository. The selected group id is kept in
 * FrontendGroupRepository, and the selected frontend id and type are kept in FrontendRepository. A
 * frontend is resolved by looking up the stored type in the selected group's frontends map, so a
 * group must be selected before any frontend lookup returns non-null.
 */
package br.com.bellalio.appstore.service;

import android.text.TextUtils;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.adapter.FrontendGroupAdapterObject;
import br.com.bellalio.appstore.events.FrontendChangeEvent;
import br.com.bellalio.appstore.events.LoadFrontendGroupsSuccessEvent;
import br.com.bellalio.appstore.interfaces.HomeRepository;
import br.com.bellalio.appstore.interfaces.countryInfo.CountryInfoRepository;
import br.com.bellalio.appstore.interfaces.frontend.FrontendRepository;
import br.com.bellalio.appstore.interfaces.frontend.FrontendService;
import br.com.bellalio.appstore.interfaces.frontendTexts.FrontendTextsRepository;
import br.com.bellalio.appstore.model.CountryInfo;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendGroupBean;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.appstore.repository.FrontendGroupRepository;
import br.com.bellalio.appstore.service.http.AppAsyncHttpCacheFacade;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.oi.apploader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FrontendServiceImpl implements FrontendService {

    public static final String APPSTORE_FLAG_PREFIX = "appstore_flag_";

    /**
     * All five repositories come from the constructor, and none is created or replaced here.
     */
    private FrontendGroupRepository mFrontendGroupRepository;
    private FrontendRepository mFrontendRepository;
    private FrontendTextsRepository mFrontendTextsRepository;
    private CountryInfoRepository mCountryInfoRepository;
    private HomeRepository mHomeRepository;

    public FrontendServiceImpl(
            FrontendGroupRepository frontendGroupRepository,
            FrontendRepository frontendRepository,
            FrontendTextsRepository frontendTextsRepository,
            CountryInfoRepository countryInfoRepository,
            HomeRepository homeRepository) {
        this.mFrontendGroupRepository = frontendGroupRepository;
        this.mFrontendRepository = frontendRepository;
        this.mFrontendTextsRepository = frontendTextsRepository;
        this.mCountryInfoRepository = countryInfoRepository;
        this.mHomeRepository = homeRepository;
    }

    @Override
    public void persistFrontendGroupWhenHaveJustOne() {
        // hasJustOneFrontendGroup is also true when there are no groups, so this runs with an
        // empty home too. In that case the fallback bean from getFirstFrontendGroup decides
        // through isValid whether anything is saved.
        if (hasJustOneFrontendGroup()) {
            persistFrontendGroupWhenThereIsNotOneSelected();
        }
    }

    @Override
    public boolean hasJustOneFrontendGroup() {
        // Returns true for exactly one group, but also for zero groups, a null home, or a home
        // with a null group list, because it only negates the more-than-one test.
        return !hasMoreThanOneFrontendGroup();
    }

    @Override
    public Boolean hasMoreThanOneFrontendGroup() {
        HomeBean home = mHomeRepository.recoverHome();
        return hasFrontendGroup(home) && home.getFrontendGroups().size() > 1;
    }

    @Override
    public boolean isThereFrontendSelected() {
        String frontendId = mFrontendRepository.recoverSelectedId();
        return !TextUtils.isEmpty(frontendId);
    }

    @Override
    public void persistFrontendGroupWhenThereIsNotOneSelected() {
        // An existing group selection is never overwritten. Only the home's first group is saved,
        // and only when it is valid.
        if (!isThereFrontendGroupSelected()) {
            FrontendGroupBean frontendGroup = getFirstFrontendGroup();
            if (frontendGroup.isValid()) {
                saveFrontendGroup(frontendGroup);
            }
        }
    }

    private void saveFrontendGroup(FrontendGroupBean frontendGroup) {
        mFrontendGroupRepository.persistSelectedId(frontendGroup.getId());
    }

    protected FrontendGroupBean getFirstFrontendGroup() {
        HomeBean home = mHomeRepository.recoverHome();
        // A null home, or one without groups, yields a new empty bean rather than null, so the
        // isValid check above runs without a null test.
        return hasFrontendGroup(home) && !home.getFrontendGroups().isEmpty()
                ? home.getFrontendGroups().get(0) : new FrontendGroupBean();
    }

    @Override
    public boolean isThereFrontendGroupSelected() {
        String frontendId = mFrontendGroupRepository.recoverFrontendId();
        return !TextUtils.isEmpty(frontendId);
    }

    protected boolean hasFrontendGroup(HomeBean home) {
        return home != null && home.getFrontendGroups() != null;
    }

    @Override
    public void loadFrontendGroups() {
        HomeBean home = mHomeRepository.recoverHome();
        // A null home posts an empty list instead of null; otherwise the home's own group list is
        // posted.
        BusProvider.getInstance().post(new LoadFrontendGroupsSuccessEvent(
                home != null ? home.getFrontendGroups() : new ArrayList<FrontendGroupBean>()));
    }

    @Override
    public List<FrontendGroupAdapterObject> recoverFrontendAdapterObject(List<FrontendGroupBean> frontendGroupList) {
        List<FrontendGroupAdapterObject> frontendGroupAdapterObjects = new ArrayList<>();
        FrontendGroupBean frontendGroup;
        int flag;

        for (int i = 0; i < frontendGroupList.size(); i++) {
            frontendGroup = frontendGroupList.get(i);

            String countryCode = frontendGroup.getCountryCode();
            // Flag drawables are named by the prefix plus the lowercased country code, so "BR"
            // gives appstore_flag_br. getIdentifier returns 0 when no such drawable exists, and a
            // null code skips the lookup and also gives 0.
            flag = countryCode == null ? 0 : AppStoreApplication.getInstance().getResources().getIdentifier(
                    APPSTORE_FLAG_PREFIX + countryCode.toLowerCase(),
                    "drawable",
                    AppStoreApplication.getInstance().getPackageName()
            );

            // Any 0 from above, whether from a missing drawable or a null code, becomes the
            // default flag, so every adapter object carries a resource id that exists.
            flag = flag != 0 ? flag : R.drawable.appstore_flag_default;

            frontendGroupAdapterObjects.add(new FrontendGroupAdapterObject(frontendGroup.getId(), frontendGroup.getName(), flag));
        }
        return frontendGroupAdapterObjects;
    }

    @Override
    public void persistFrontendGroupId(String frontendGroupId) {
        mFrontendGroupRepository.persistSelectedId(frontendGroupId);
    }

    @Override
    public FrontendGroupBean recoverSelectedFrontendGroup() {
        HomeBean home = mHomeRepository.recoverHome();

        // Returns null when the home or its group list is missing, when no group id is stored, or
        // when no group's id matches the stored one. The first match wins.
        if (hasFrontendGroup(home)) {
            List<FrontendGroupBean> frontendGroups = home.getFrontendGroups();
            String frontendId = mFrontendGroupRepository.recoverFrontendId();
            if (!TextUtils.isEmpty(frontendId)) {
                for (FrontendGroupBean frontendGroup : frontendGroups) {
                    if (frontendGroup.getId().equals(frontendId)) {
                        return frontendGroup;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public FrontendGroupBean recoverFrontendGroupByFrontendId(String selectedId) {
        HomeBean home = mHomeRepository.recoverHome();
        if (hasFrontendGroup(home)) {
            List<FrontendGroupBean> frontendGroups = home.getFrontendGroups();
            // Searches every group of the home, not only the selected one, and returns the first
            // group whose frontends map holds a frontend with this id.
            for (FrontendGroupBean frontendGroup : frontendGroups) {
                for (FrontendBean frontendBean : frontendGroup.getFrontendsMap().values()) {
                    if (frontendBean.getId().equals(selectedId)) {
                        return frontendGroup;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Map<String, FrontendBean> recoverFrontendsFromSelectedFrontendGroup() {
        FrontendGroupBean selectedFrontendGroup = recoverSelectedFrontendGroup();
        // The empty map lets the callers below call get() or iterate without a null check; with no
        // selected group they simply find nothing.
        return selectedFrontendGroup != null ? selectedFrontendGroup.getFrontendsMap() : Collections.<String, FrontendBean>emptyMap();
    }

    @Override
    public FrontendBean recoverSelectedFrontend() {
        String frontendType = mFrontendRepository.recoverSelectedType();
        // The frontends map is keyed by frontend type, so the stored type picks the frontend. A
        // type missing from the selected group gives null.
        return recoverFrontendsFromSelectedFrontendGroup().get(frontendType);
    }

    @Override
    public String recoverSelectedFrontendType() {
        return mFrontendRepository.recoverSelectedType();
    }

    @Override
    public void persistSelectedFrontend(String selectedId, String type) {
        mFrontendRepository.persistSelectedId(selectedId);
        mFrontendRepository.persistSelectedType(type);
        // Every cached HTTP response is dropped after the new id and type are stored, so later
        // requests are not answered with data cached before the change.
        AppAsyncHttpCacheFacade.clearAllCachedData();
    }

    @Override
    public void changeFrontend(String selectedId, String type) {
        persistSelectedFrontend(selectedId, type);
        // The event is posted after persisting, so subscribers that read the selection when they
        // receive it already see the new id and type.
        BusProvider.getInstance().post(new FrontendChangeEvent());
    }

    @Override
    public String getAppName() {
        FrontendBean frontend = recoverSelectedFrontend();
        // Uses the repository's default name when no group is selected or the selected group has
        // no frontend of the stored type.
        return frontend != null ? frontend.getName() : mFrontendRepository.getDefaultAppName();
    }

    @Override
    public String getAppNameWithCarrier() {
        return mFrontendRepository.getFormattedAppNameWithCarrier(getAppName());
    }

    @Override
    public String getFormattedStrings(int stringId) {
        // Passes the current app name to the repository together with the string id; the overload
        // below takes a name from the caller instead.
        return mFrontendRepository.getFormattedStrings(stringId, getAppName());
    }

    @Override
    public String getFormattedStrings(int stringId, String appName) {
        return mFrontendRepository.getFormattedStrings(stringId, appName);
    }

    @Override
    public CharSequence getSplashMessage() {
        FrontendTextBean textBean = recoverFrontendTextsSelected();
        // Falls back to the repository's default splash message when there are no texts for the
        // stored frontend type.
        return textBean != null ? textBean.getSplashMessage() : mFrontendRepository.getFormattedSplashMessageDefault();
    }

    @Override
    public String getFrontendId(String frontendType) {
        FrontendBean frontend = recoverFrontendsFromSelectedFrontendGroup().get(frontendType);
        return frontend != null ? frontend.getId() : null;
    }

    @Override
    public FrontendBean recoverFrontendById(String selectedId) {
        // Searches only the frontends of the selected group, whereas
        // recoverFrontendGroupByFrontendId searches all groups.
        for (FrontendBean frontend : recoverFrontendsFromSelectedFrontendGroup().values()) {
            if (frontend.getId().equals(selectedId)) {
                return frontend;
            }
        }
        return null;
    }

    @Override
    public FrontendBean recoverFrontendByType(String frontendType) {
        return recoverFrontendsFromSelectedFrontendGroup().get(frontendType);
    }

    @Override
    public Map<String, FrontendTextBean> recoverFrontendTexts() {
        return mFrontendTextsRepository.fillFrontendTextsForAllTypes();
    }

    @Override
    public FrontendTextBean recoverFrontendTextsSelected() {
        String selectedFrontendType = recoverSelectedFrontendType();
        // The texts map is looked up by frontend type, the same key the frontends map uses.
        return recoverFrontendTexts().get(selectedFrontendType);
    }

    @Override
    public String recoverCountryCode() {
        FrontendGroupBean frontendGroup = recoverSelectedFrontendGroup();
        String countryCode = frontendGroup != null ? frontendGroup.getCountryCode() : null;
        // No group chosen yet (sign-in before any home), or an empty or null country code,
        // defaults to "BR".
        return TextUtils.isEmpty(countryCode) ? "BR" : countryCode;
    }

    @Override
    public String recoverCountryCallingCode() {
        String countryCode = recoverCountryCode();
        // The countries map is keyed by country code, so the default "BR" looks up the entry under
        // "BR". A code with no entry gives an empty string.
        CountryInfo countryInfo = mCountryInfoRepository.recoverCountriesInfo().get(countryCode);
        return countryInfo != null ? countryInfo.getCountryCallingCode() : "";
    }

    @Override
    public void clearFrontendData() {
        // Removes only the frontend id and type; the stored frontend group selection stays in
        // place.
        mFrontendRepository.removeSelectedId();
        mFrontendRepository.removeSelectedType();
    }
}
