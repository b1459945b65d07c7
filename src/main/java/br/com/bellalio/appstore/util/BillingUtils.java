/*
 * Static helpers that read the configured billing type and check for a default credit card on a
 * stored home.
 */
package br.com.bellalio.appstore.util;

import android.content.Context;

import br.com.bellalio.appstore.model.HomeBean;
import br.com.bellalio.oi.apploader.R;

public class BillingUtils {

  public static boolean isCarrierBilling(Context context) {
    return context.getString(R.string.APPSTORE_BILLING_TYPE)
        .equals("carrierBilling");
  }

  public static boolean isCreditCard(Context context) {
    return context.getString(R.string.APPSTORE_BILLING_TYPE)
        .equals("creditCard");
  }

  public static boolean isHybrid(Context context) {
    // Any configured value other than the two exact strings, including an unexpected one, counts
    // as hybrid.
    return !isCarrierBilling(context) && !isCreditCard(context);
  }

  public static boolean hasDefaultCard(HomeBean homeBean) {
    // Only the first subscription in the list is checked. homeBean itself must be non-null because
    // it is dereferenced before any check.
    if (homeBean.user != null && homeBean.user.subscriptionList != null
      && homeBean.user.subscriptionList.size() > 0 && homeBean.user.subscriptionList.get(0).creditCardDefault != null) {
      return homeBean.user.subscriptionList.get(0).creditCardDefault.isCardDefault();
    }
    return false;
  }
}
