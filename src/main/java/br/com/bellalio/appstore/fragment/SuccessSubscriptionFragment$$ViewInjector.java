/*
 * Binds two TextView fields and the get-in click handler of SuccessSubscriptionFragment to views
 * looked up from the given source, and clears the fields again on reset.
 */
package br.com.bellalio.appstore.fragment;

import android.view.View;

import br.com.bellalio.oi.apploader.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SuccessSubscriptionFragment$$ViewInjector<T extends SuccessSubscriptionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with an exception naming the field when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.fragment_success_subscription_textview_description, "field 'mTextDescription'");
    target.mTextDescription = finder.castView(view, R.id.fragment_success_subscription_textview_description, "field 'mTextDescription'");
    view = finder.findRequiredView(source, R.id.fragment_success_subscription_button_alert, "field 'mTextViewFooter'");
    target.mTextViewFooter = finder.castView(view, R.id.fragment_success_subscription_button_alert, "field 'mTextViewFooter'");
    // The get-in button is not stored in a field; it only receives the click listener.
    view = finder.findRequiredView(source, R.id.fragment_success_subscription_button_getIn, "method 'clickGetIn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.clickGetIn();
        }
      });
  }

  /**
   * Only the two fields are cleared; the click listener stays on the button.
   */
  @Override public void reset(T target) {
    target.mTextDescription = null;
    target.mTextViewFooter = null;
  }
}
