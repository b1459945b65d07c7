/*
 * Frontend groups and frontends: loading and selecting them, persisting the chosen group and
 * frontend, looking them up by id, type or country, and reading texts, country codes, app names
 * and the splash message. clearFrontendData() sits alongside the persist methods to remove the
 * stored selection.
 */
package br.com.bellalio.appstore.interfaces.frontend;

import br.com.bellalio.appstore.adapter.FrontendGroupAdapterObject;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendGroupBean;
import br.com.bellalio.appstore.model.FrontendTextBean;

import java.util.List;
import java.util.Map;

public interface FrontendService {

	boolean hasJustOneFrontendGroup();

	/**
	 * Returns a boxed Boolean, unlike hasJustOneFrontendGroup; a null result would throw when
	 * unboxed in a condition.
	 */
	Boolean hasMoreThanOneFrontendGroup();

	FrontendGroupBean recoverFrontendGroupByFrontendId(String frontendId);

	void persistFrontendGroupId(String frontendId);

	Map<String, FrontendBean> recoverFrontendsFromSelectedFrontendGroup();

	String getFrontendId(String country);

	List<FrontendGroupAdapterObject> recoverFrontendAdapterObject(List<FrontendGroupBean> listaFrontendGroup);

	FrontendGroupBean recoverSelectedFrontendGroup();

	boolean isThereFrontendGroupSelected();

	void persistFrontendGroupWhenHaveJustOne();

	void loadFrontendGroups();

	void persistFrontendGroupWhenThereIsNotOneSelected();

	String recoverCountryCode();

	/**
	 * Overloaded: the second form also takes one String param for the resource text.
	 */
	String getFormattedStrings(int resourceId);

	String getFormattedStrings(int resourceId, String param);

	Map<String, FrontendTextBean> recoverFrontendTexts();

	void persistSelectedFrontend(String groupId, String type);

	FrontendTextBean recoverFrontendTextsSelected();

	FrontendBean recoverSelectedFrontend();

	FrontendBean recoverFrontendByType(String type);

	FrontendBean recoverFrontendById(String frontendId);

	String recoverCountryCallingCode();

	boolean isThereFrontendSelected();

	String recoverSelectedFrontendType();

	/**
	 * Takes both a group id and a frontend id, so a change can move to another group as well.
	 */
	void changeFrontend(String groupId, String frontendId);

	String getAppName();

	String getAppNameWithCarrier();

	CharSequence getSplashMessage();

	void clearFrontendData();
}
