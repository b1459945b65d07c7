package br.com.bellalio.appstore.util;

import android.os.Build;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.model.FrontendBean;
import br.com.bellalio.appstore.model.FrontendTextBean;
import br.com.bellalio.appstore.model.Page;
import br.com.bellalio.oi.apploader.R;

import java.util.Map;

/**
 * Builds wizard Page objects from the frontend texts and the frontend types that are present.
 */
public class PageFactory {

  /**
  * Creates a page of the given type filled with its texts
  *
  * @return An specific page by type
  */
  public static Page getPageByType(int pageType, String frontEndType, Map<String, FrontendTextBean> appTexts,
      Map<String, FrontendBean> frontendBeans) {

    Page page;
    FrontendTextBean value;

    // Only page types 0, 1 and 2 are valid. Any other value throws with a localized message.
    switch (pageType) {
      case Page.TYPE_VERTICAL_VIEW: // vertical
        // Texts
        value = appTexts.get(frontEndType);
        page = createVerticalPage(pageType,
            frontEndType,
            value.getWizardTitle(),
            value.getWizardDescription(),
            getImgLogoIdByContent(frontEndType),
            getImgBackgroundIdByContent(frontEndType)
            );
        break;
      case Page.TYPE_VERTICAL_SELECTION: // vertical selection
        // frontEndType is ignored here. The page lists every vertical found in frontendBeans.
        page = createVerticalSelectionPage(pageType, appTexts, frontendBeans);
        break;
      case Page.TYPE_VERTICAL_UNIQUE: // unique vertical
        // Texts
        value = appTexts.get(frontEndType);
        // Unlike case 0, the logo and background are always the apps images, whatever frontEndType
        // is.
        page = createUniqueVerticalPage(pageType,
            frontEndType,
            value.getWizardTitle(),
            value.getWizardDescription(),
            formatAppName(R.string.appstore_wizard_vertical_access, frontEndType),
            R.drawable.appstore_img_wizard_logo_apps,
            R.drawable.appstore_img_vertical_apps
            );
        break;
      default:
      throw new IllegalArgumentException(AppStoreApplication.getInstance().getString(R.string.appstore_error_msg_invalid_page_type));
    }

    return page;
  }

  /**
   * Creates a page "vertical selection"
   */
  public static Page createVerticalSelectionPage(int pageType, Map<String, FrontendTextBean> appTexts,
      Map<String, FrontendBean> frontendBeans) {
    // Initialization
    Page page = new Page(pageType);

    // Main Title (same for all types)
    page.addView(R.id.appstore_wizard_vertical_main_title, AppStoreApplication.getInstance().getString(R.string.appstore_wizard_vertical_main_title));

    // ListView Items
    populateVerticalSelectionPageByFrontendType(appTexts, frontendBeans, page);

    return page;
  }

  /**
   * Populate an vertical selection page with items according
   * type of access... Games Vertical, Kids Vertical, Apps Vertical
   */
  public static void populateVerticalSelectionPageByFrontendType(Map<String, FrontendTextBean> appTexts,
      Map<String, FrontendBean> frontendBeans, Page page) {
    // The order is fixed: games fill slot 1, kids slot 2 and apps slot 3. An absent type hides its
    // slot instead of moving the others up.
    populateIfExistGamesVertical(appTexts, frontendBeans, page);
    populateIfExistKidsVertical(appTexts, frontendBeans, page);
    populateIfExistAppsVertical(appTexts, frontendBeans, page);
  }

  /**
   * Populate an vertical selection page with games items.
   */
  public static void populateIfExistGamesVertical(Map<String, FrontendTextBean> appTexts,
      Map<String, FrontendBean> frontendBeans, Page page) {

    // Presence is decided by frontendBeans, but the texts come from appTexts, so both maps need
    // the key.
    if(frontendBeans.containsKey("games")) {
      page.addImageView(R.id.appstore_wizard_vertical_image, R.drawable.appstore_img_vertical_selection_games);
      page.addView(R.id.appstore_wizard_vertical_title, appTexts.get("games").getWizardTitle());
      page.addView(R.id.appstore_wizard_vertical_subtitle, appTexts.get("games").getWizardDescription());
      page.addView(R.id.appstore_wizard_vertical_access, formatAppName(R.string.appstore_wizard_vertical_access, "games"), true);
    }
    else {
      page.addLayoutView(R.id.appstore_wizard_vertical_list_item, false); // Hide
    }

  }

  /**
   * Populate an vertical selection page with kids items.
   */
  public static void populateIfExistKidsVertical(Map<String, FrontendTextBean> appTexts,
      Map<String, FrontendBean> frontendBeans, Page page) {

    // Same rule as for games: the key must be in both maps, and kids always use the second slot.
    if(frontendBeans.containsKey("kids")) {
      page.addImageView(R.id.appstore_wizard_vertical_image_2, R.drawable.appstore_img_vertical_selection_kids);
      page.addView(R.id.appstore_wizard_vertical_title_2, appTexts.get("kids").getWizardTitle());
      page.addView(R.id.appstore_wizard_vertical_subtitle_2, appTexts.get("kids").getWizardDescription());
      page.addView(R.id.appstore_wizard_vertical_access_2, formatAppName(R.string.appstore_wizard_vertical_access, "kids"), true);
    }
    else {
      page.addLayoutView(R.id.appstore_wizard_vertical_list_item_2, false); // Hide
    }
  }

  /**
   * Populate an vertical selection page with apps items.
   */
  public static void populateIfExistAppsVertical(Map<String, FrontendTextBean> appTexts,
      Map<String, FrontendBean> frontendBeans, Page page) {

    // Same rule as for games: the key must be in both maps, and apps always use the third slot.
    if(frontendBeans.containsKey("apps")) {
      page.addImageView(R.id.appstore_wizard_vertical_image_3, R.drawable.appstore_img_vertical_selection_apps);
      page.addView(R.id.appstore_wizard_vertical_title_3, appTexts.get("apps").getWizardTitle());
      page.addView(R.id.appstore_wizard_vertical_subtitle_3, appTexts.get("apps").getWizardDescription());
      page.addView(R.id.appstore_wizard_vertical_access_3, formatAppName(R.string.appstore_wizard_vertical_access, "apps"), true);
    }
    else {
      page.addLayoutView(R.id.appstore_wizard_vertical_list_item_3, false); // Hide
    }

  }

  /**
   * Creates a page "vertical"
   */
  public static Page createVerticalPage(int pageType, String content, String textTittle, String textDescription,
      int resourceIdLogoAccess, int resourceIdBackgroundPage) {
    // Initialization
    Page page = new Page(pageType, content);

    // Images
    page.addImageView(R.id.wizard_vertical_img_logo, resourceIdLogoAccess);
    page.addImageView(R.id.wizard_vertical_img_background, resourceIdBackgroundPage);

    // Texts
    page.addView(R.id.wizard_vertical_text_title, textTittle);
    page.addView(R.id.wizard_vertical_text_description, textDescription);

    return page;
  }

  /**
   * Pages with unique access to an type of service (Games, Kids or Apps)
   */
  public static Page createUniqueVerticalPage(int pageType, String content, String textTitle,
                                               String textDescription, String accessText,
                                               int resourceIdLogoAccess, int resourceIdBackgroundPage) {
    // Initialization
    Page page = new Page(pageType, content);

    // Images
    page.addImageView(R.id.wizard_vertical_img_logo, resourceIdLogoAccess);
    page.addImageView(R.id.wizard_vertical_img_background, resourceIdBackgroundPage);

    // Texts
    page.addView(R.id.wizard_vertical_text_title, textTitle);
    page.addView(R.id.wizard_vertical_text_description, textDescription);
    // Reuses the view id of the third selection slot for the access text.
    page.addView(R.id.appstore_wizard_vertical_access_3, accessText, true);
    return page;
  }
  /**
   * Based on resource and device, format the wizard vertical selection button text content
   *
   * @param resourceId The resource identifier
   * @param content The frontend type whose name fills the text
   * @return The formatted text
   */
  public static String formatAppName(int resourceId, String content) {
    // {app_name} becomes the frontend's name, or "" when the type is unknown. {carrier} becomes
    // app_owner_name. For example, "Access {app_name}" with a frontend named "Games" gives "Access
    // Games".
    String text = AppStoreApplication.getInstance().getApplicationContext().getString(resourceId);
    FrontendBean frontend = AppStoreApplication.getInstance().provideFrontendService().recoverFrontendByType(content);
    text = text.replace("{app_name}", (frontend != null) ? frontend.getName() : "")
        .replace("{carrier}", AppStoreApplication.getInstance().getString(R.string.app_owner_name));
    // Upper-cased in code only on legacy devices whose resource asks for all caps.
    return needToSetAllCapsForLegacyAndroidAPI() ? text.toUpperCase() : text;
  }

  /**
   * Checks whether the device is running an legacy Android API and has a
   * boolean resource meaning to change the upper/lower case letters
   *
   * @return <code>true</code> if the android level is legacy and the resource is positive, <code>false</code> otherwise
   */
  private static boolean needToSetAllCapsForLegacyAndroidAPI() {
    // Only API levels below 14 with the resource set to true qualify, so newer devices never
    // upper-case here.
    return Build.VERSION.SDK_INT < 14 && AppStoreApplication
        .getInstance().getResources().getBoolean(R.bool.appstore_wizard_vertical_selection_button_all_caps);
  }

  /**
   * Returns the id from Logo ImageView according type of access
   */
  public static int getImgLogoIdByContent(String content) {
    // Any content other than games or kids, including an unknown type, falls back to apps. Null
    // content throws.
    int resourceId = R.drawable.appstore_img_wizard_logo_apps;
    if(content.equals("games")) {
      resourceId = R.drawable.appstore_img_wizard_logo_games;
    }
    else if (content.equals("kids")) {
      resourceId = R.drawable.appstore_img_wizard_logo_kids;
    }
    return resourceId;
  }

  /**
   * Returns the id from Background ImageView according type of access
   */
  public static int getImgBackgroundIdByContent(String content) {
    // Same fallback as the logo: anything other than games or kids gets the apps background.
    int resourceId = R.drawable.appstore_img_vertical_apps;
    if(content.equals("games")) {
      resourceId = R.drawable.appstore_img_vertical_games;
    }
    else if (content.equals("kids")) {
      resourceId = R.drawable.appstore_img_vertical_kids;
    }
    return resourceId;
  }

}
