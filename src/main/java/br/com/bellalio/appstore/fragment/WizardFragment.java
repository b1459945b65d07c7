/*
 * Renders one wizard page from a Page model passed in the arguments. The page names the layout to
 * inflate and gives content for each view id: an image resource, a visibility flag or HTML text.
 * Clicks on clickable text views all go through one listener to the WizardView obtained from the
 * host WizardActivity, which receives this fragment and the view id.
 */
package br.com.bellalio.appstore.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.bellalio.appstore.activity.WizardActivity;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.interfaces.wizard.WizardFragmentView;
import br.com.bellalio.appstore.interfaces.wizard.WizardView;
import br.com.bellalio.appstore.model.Page;
import br.com.bellalio.appstore.model.ViewContent;
import br.com.bellalio.appstore.view.WizardViewImpl;

public final class WizardFragment extends BaseFragment
        implements WizardFragmentView {

    private static final String ARG_PAGE = "arg_page";

    private Page mPage;

    private View mInflatedView;

    WizardView mView;

    /**
     * Single listener for all clickable issues
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fragment is passed along with the id so the WizardView knows which page the
            // click came from.
            mView.actionClick(WizardFragment.this, v.getId());
        }
    };

    /**
     * Constructor Method
     */
    public static WizardFragment newInstance(final Page page) {
        final WizardFragment pageFragment = new WizardFragment();

        final Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);

        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPage = (Page) getArguments().getSerializable(ARG_PAGE);
        }

        // The host must be a WizardActivity, or the cast throws.
        mView = WizardViewImpl.getInstance((WizardActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id comes from the page, so mPage must have been read from the arguments in
        // onCreate.
        mInflatedView = inflater.inflate(mPage.getRootViewId(), container, false);

        loadViewComponents();

        return mInflatedView;
    }

    /**
     * Associa o conteudo dinâmico a seus respectivos Id´s.
     */
    private void loadViewComponents() {

        for (Integer viewId : mPage.keySets()) {

            final View view = mInflatedView.findViewById(viewId);

            // Ids the page defines but the layout lacks are skipped.
            if (view == null) continue;

            final ViewContent viewContent = mPage.getViewContent(viewId);

            // Content that is neither an image nor a layout is taken as text, so its view must be
            // a TextView.
            if (viewContent.isImageView()) {

                final ImageView imageView = (ImageView) view;
                imageView.setImageResource(viewContent.getImage());

            } else if (viewContent.isLayoutView()) {

                view.setVisibility(viewContent.isVisible ? View.VISIBLE : View.GONE);

            } else {

                final TextView textView = (TextView) view;

                textView.setText(Html.fromHtml(viewContent.getText()));

                if (viewContent.isClickable()){
                    textView.setOnClickListener(mClickListener);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing extra is saved; the page comes back from the arguments when the fragment is
        // recreated.
        super.onSaveInstanceState(outState);
    }
}
