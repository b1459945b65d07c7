/*
 * Contract for frontend texts. JSON arrays are persisted, then read back as a map or looked up by
 * frontend type.
 */
package br.com.bellalio.appstore.interfaces.frontendTexts;

import br.com.bellalio.appstore.model.FrontendTextBean;

import java.util.Map;

import org.json.JSONArray;

/**
 * Texts of each frontend type (games, kids, apps).
 */
public interface FrontendTextsRepository {

	FrontendTextBean getFrontendTextsBy(String type);

	Map<String, FrontendTextBean> fillFrontendTextsForAllTypes();

	void persistFrontendText(JSONArray json);

	Map<String, FrontendTextBean> recoverFrontendTexts();
}
