/*
 * Builds the setup wizard's page list from the frontends of the selected frontend group and posts
 * it on the event bus. loadWizardPages reads the frontend texts and the frontend map from the
 * frontend service, validates the map, then picks one of two layouts. A map with one entry gets a
 * single type-2 page. Otherwise it gets one type-0 page per known frontend followed by a type-1
 * "multiple" page. An invalid map ends the call with a Mint report and an error log, and no event
 * is posted.
 */
package br.com.bellalio.appstore.service;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.LoadWizardPagesSuccessfullyEvent;
import br.com.bellalio.appstore.exception.AppStoreException;
import br.com.bellalio.appstore.exception.InvalidFrontendListException;
import br.com.bellalio.appstore.interfaces.wizard.WizardService;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.appstore.model.Page;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.PageFactory;
import br.com.bellalio.log.AppLog;

import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WizardServiceImpl implements WizardService {

	protected static final String TAG = WizardServiceImpl.class.getSimpleName();

	@Override
	public void loadWizardPages() {
		try {
			List<Page> pageList = new ArrayList<Page>();
			Map<String, FrontendTextBean> frontendTextMap = AppStoreApplication
					.getInstance().provideFrontendService()
					.recoverFrontendTexts();
			Map<String, FrontendBean> frontendMap = AppStoreApplication
					.getInstance().provideFrontendService()
					.recoverFrontendsFromSelectedFrontendGroup();

			// Throws for a null or empty map or one with none of the three known keys. The catch
			// below then skips the post, so listeners get no event at all rather than an empty
			// list.
			validateFrontends(frontendMap);
			
			// The size check counts every key, including unknown ones: a map with "apps" and one
			// other key has size 2, so it takes the multiple path and yields an "apps" page plus
			// the "multiple" page.
			if(isUniqueFrontend(frontendMap)) {
				populatePagesToUniqueFrontend(pageList, frontendMap,
						frontendTextMap);
			} else {
				populatePagesToMultipleFrontends(pageList, frontendMap,
						frontendTextMap);
			}

			BusProvider.getInstance().post(
					new LoadWizardPagesSuccessfullyEvent(pageList));

		} catch (InvalidFrontendListException e) {
			Mint.logException(new AppStoreException("Frontend List is invalid!", e));
			AppLog.logError(WizardServiceImpl.TAG, "Frontend List is invalid!");
		}
	}

	private void populatePagesToUniqueFrontend(List<Page> pageList,
			Map<String, FrontendBean> frontendMap,
			Map<String, FrontendTextBean> frontendTextMap) {
		// Validation guarantees at least one known key, and the size is 1, so the only key is
		// known and getFirstFrontendType cannot hit an empty list.
		pageList.add(PageFactory.getPageByType(2, getFirstFrontendType(frontendMap), frontendTextMap,
				frontendMap));
	}

	private String getFirstFrontendType(Map<String, FrontendBean> frontendMap) {
		return getContents(frontendMap).get(0);
	}

	private void populatePagesToMultipleFrontends(List<Page> pageList,
			Map<String, FrontendBean> frontendMap,
			Map<String, FrontendTextBean> frontendTextMap) {
		List<String> contents = getContents(frontendMap);
		for (String frontendType : contents) {
			AppLog.logDebug("WizardServiceImpl", "page id: " + frontendType);
			pageList.add(PageFactory.getPageByType(
					0, frontendType,
					frontendTextMap, frontendMap));
		}

		pageList.add(PageFactory.getPageByType(
				1, "multiple", frontendTextMap,
				frontendMap));
	}

	/**
	 * Order is fixed as games, kids, apps whatever the map's own order, and page order in the
	 * wizard follows it. Keys outside these three produce no page.
	 */
	private List<String> getContents(Map<String, FrontendBean> frontendMap) {
		List<String> contents = new ArrayList<String>();

		if (frontendMap.containsKey("games")) {
			contents.add("games");
		}

		if (frontendMap.containsKey("kids")) {
			contents.add("kids");
		}

		if (frontendMap.containsKey("apps")) {
			contents.add("apps");
		}

		return contents;
	}

	private boolean isUniqueFrontend(Map<String, FrontendBean> frontendMap) {
		return frontendMap.size() == 1;
	}

	private void validateFrontends(Map<String, FrontendBean> frontendMap)
			throws InvalidFrontendListException {
		// The null check runs first and short-circuits, so hasAValidFrontendInFrontendList is
		// never called on a null map.
		if (isFrontendListNullOrEmpty(frontendMap)
				|| !hasAValidFrontendInFrontendList(frontendMap)) {
			throw new InvalidFrontendListException();
		}
	}

	private boolean isFrontendListNullOrEmpty(
			Map<String, FrontendBean> frontendMap) {
		return frontendMap == null || frontendMap.isEmpty();
	}

	private boolean hasAValidFrontendInFrontendList(
			Map<String, FrontendBean> frontendMap) {
		return frontendMap.containsKey("apps")
				|| frontendMap.containsKey("games")
				|| frontendMap.containsKey("kids");
	}
}
