/*
 * Binds the subscription screen's views to SubscriptionActivity fields and its two buttons to
 * click handlers, then clears those fields again. inject looks up each view by resource id in the
 * source, casts it to the field's type and stores it on the target. The logon and subscribe
 * buttons also get debounced listeners that call clickLogon and clickSubscribe. reset nulls every
 * field that inject set.
 */
package br.com.bellalio.appstore.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.oi.apploader.R;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

public class SubscriptionActivity$$ViewInjector<T extends SubscriptionActivity>
        implements Injector<T> {
  /**
   * Every view here is required: the quoted description names the field or method in the error
   * ButterKnife raises when the id is absent or the view has the wrong type.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_subscription_button_logon, "field 'mButtonLogon' and method 'clickLogon'");
    target.mButtonLogon = finder.castView(view, R.id.fragment_subscription_button_logon, "field 'mButtonLogon'");
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the next
    // main-thread pass, so a fast double tap calls clickLogon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.clickLogon();
      }
    });
    view = finder.findRequiredView(source, R.id.fragmet_subscription_button_subscribe, "field 'mButtonSubscribe' and method 'clickSubscribe'");
    target.mButtonSubscribe = finder.castView(view, R.id.fragmet_subscription_button_subscribe, "field 'mButtonSubscribe'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View v
      ) {
        target.clickSubscribe();
      }
    });
    target.mTextTitle = finder.castView(finder.findRequiredView(source, R.id.fragment_subscription_textview_title, "field 'mTextTitle'"), R.id.fragment_subscription_textview_title, "field 'mTextTitle'");
    target.mTextDescription = finder.castView(finder.findRequiredView(source, R.id.fragment_subscription_textview_descritpion, "field 'mTextDescription'"), R.id.fragment_subscription_textview_descritpion, "field 'mTextDescription'");
    target.mTextFooter = finder.castView(finder.findRequiredView(source, R.id.fragment_subscription_textview_footer, "field 'mTextFooter'"), R.id.fragment_subscription_textview_footer, "field 'mTextFooter'");
    target.mPhoneImage = finder.castView(finder.findRequiredView(source, R.id.fragment_subscription_image_cell_phone, "field 'mPhoneImage'"), R.id.fragment_subscription_image_cell_phone, "field 'mPhoneImage'");
  }

  /**
   * Drops the view references so the target no longer holds them after unbinding.
   */
  @Override public void reset(T target) {
    target.mButtonLogon = null;
    target.mButtonSubscribe = null;
    target.mTextTitle = null;
    target.mTextDescription = null;
    target.mTextFooter = null;
    target.mPhoneImage = null;
  }
}
