package br.com.bellalio.appstore.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.appstore.activity.api.OnMediaDetailFragmentInteractionListener;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.gallery.GalleryPagerAdapter;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.oi.apploader.R;

/**
 * A screnshot {@link Fragment} containing a basic image slideshow content.<br/>
 * Activities that contain this fragment must implement the
 * {@link OnMediaDetailFragmentInteractionListener} interface to handle
 * interaction events. Use the {@link MediaScreenshotsFragment#newInstance} factory method
 * to create an instance of this fragment.
 * 
 */
public class MediaScreenshotsFragment extends BaseFragment {

    /** The m view. */
    private View mView;

    /** The m media. */
    private MediaBean mMedia;

    /** The m index. */
    private int mIndex;

    /** The m listener. */
    private OnMediaDetailFragmentInteractionListener mListener;

    /** The view pager. */
    ViewPager viewPager;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param objeto the objeto
     * @param index the index
     * @return a new instance of this fragment.
     */
    public static MediaScreenshotsFragment newInstance(MediaBean objeto, int index) {

        // instantiate the fragment
        MediaScreenshotsFragment fragment = new MediaScreenshotsFragment();

        // create the bundle extra
        Bundle args = new Bundle();
        // MediaBean must be Serializable to travel in the arguments bundle.
        args.putSerializable("extraMedia", objeto);
        args.putInt("extraMediaScreenshotsIndex", index);

        // sets the extra
        fragment.setArguments(args);

        return fragment;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retrieve the bundle extra
        if (getArguments() != null) {

            // These keys must match the ones written by newInstance.
            mMedia = (MediaBean) getArguments().getSerializable("extraMedia");
            mIndex =
                getArguments().getInt("extraMediaScreenshotsIndex");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView =
            inflater.inflate(R.layout.appstore_fragment_media_screeshots, container, false);

        // sets the view pager object
        viewPager =
            (ViewPager) mView.findViewById(R.id.fragMediaDetails_viewPagerScreenshots);

        // sets the on press back key
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While the pager is shown, Back hides it and is consumed here. Once the pager is
                // hidden, Back keeps propagating and leaves the screen.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ((viewPager != null) && (viewPager.isShown())) {
                        viewPager.setVisibility(View.GONE);
                        return true;
                    }
                    return false;
                }
                else {
                    return false;
                }
            }
        });
        return mView;
    }

    /**
     * Ensure ui.
     */
    public void ensureUi() {

        // make the view pager visible
        viewPager.setVisibility(View.VISIBLE);

        // sets the adapter to view pager
        viewPager.setAdapter(new GalleryPagerAdapter(mActivity,
            mMedia.screenShots));

        // sets the index
        viewPager.setCurrentItem(mIndex);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // ensureUi runs on every resume. It shows the pager, sets a new adapter and jumps back to
        // mIndex, so the page the user had swiped to is not kept.
        super.onResume();

        // load the data
        ensureUi();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener =
                (OnMediaDetailFragmentInteractionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                + " must implement OnMediaDetailFragmentInteractionListener");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (mMedia != null) {
            // State is saved under the same keys as the arguments.
            outState.putSerializable("extraMedia", mMedia);
        }

        // Only a non-negative index is saved.
        if (mIndex > -1) {
            outState.putInt("extraMediaScreenshotsIndex", mIndex);
        }

        super.onSaveInstanceState(outState);
    }
}
