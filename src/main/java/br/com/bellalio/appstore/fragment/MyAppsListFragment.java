/*
 * Shows one tab of the downloaded apps list, built from a list of media beans and a list type
 * handed in through the fragment arguments. The view is built once in onCreateView: the list is
 * drawn through MyAdapter, or an empty-list message is shown when there are no items. Each row's
 * button reads Open, Update, Install or Download, depending on the install state, the local
 * version code and any downloaded file. For the "extraMyAppsTypeNotInstalled" type, a banner
 * header is added, and showBanner fills it from bus events, which arrive only between onResume and
 * onPause.
 */
package br.com.bellalio.appstore.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.appstore.AppStoreApplication;
import br.com.bellalio.appstore.events.CountDownloadedMediaEvent;
import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.fragment.api.BaseFragment;
import br.com.bellalio.appstore.fragment.api.OnFragmentInteractionListener;
import br.com.bellalio.appstore.mediadetails.activity.MediaDetailsActivity;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.cache.keys.StkAppChecker;
import br.com.bellalio.oi.apploader.R;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment da tab "My Apps" que mostra os Apps/Medias baixados.
 *
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface to handle interaction
 * events. Use the {@link MyAppsListFragment#newInstanceByAppsType} factory method to
 * create an instance of this fragment.
 *
 */
public class MyAppsListFragment extends BaseFragment {

    /**
     * Argument and saved-state key for the serialized media list; onSaveInstanceState writes under
     * the same key.
     */
    private static final String MEDIA_LIST_KEY = "list_key";
    private static final String MEDIA_TYPE_KEY = "MEDIA_TYPE";

    static final String TAG = MyAppsListFragment.class.getName();

    /* Lista de mídias que vai ser exibida */
    private List<MediaBean> mList;
    private String mediaListType;

    /* Adaptador que liga os dados com a ListView */
    MyAdapter mAdapter;
    ListView mListView;

    private View mView;
    private OnFragmentInteractionListener mListener;

    private TextView mTextMyAppsEmpty;

    public MyAppsListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     */
    public static MyAppsListFragment newInstanceByAppsType(List<MediaBean> list, String mediaListType) {
        // The list is cast to ArrayList so it can go into the Bundle as Serializable, so callers
        // must pass an ArrayList or the cast throws ClassCastException.
        final MyAppsListFragment fragment = new MyAppsListFragment();
        final Bundle extras = new Bundle();
        extras.putSerializable(MEDIA_LIST_KEY, (ArrayList<MediaBean>) list);
        extras.putString(MEDIA_TYPE_KEY, mediaListType);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads back the list and type stored by newInstanceByAppsType; both stay null when
            // the fragment was created without arguments.
            mList = (List<MediaBean>) getArguments().getSerializable(MEDIA_LIST_KEY);
            mediaListType = getArguments().getString(MEDIA_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.appstore_fragment_my_apps_list, container,
                false);
        contentRequest();
        return mView;
    }

    @Override
    public void onResume() {
        // The adapter exists only if drawList found items, so an empty tab skips the refresh.
        // Otherwise each resume re-runs the package state config and redraws the rows, so buttons
        // match apps installed or removed while paused.
        if (mAdapter != null) {
            MediaBean.configPackageState(mActivity, mAdapter);
            mAdapter.notifyDataSetChanged();
        }
        // Re-fetched here because showBanner searches this ListView for the banner text view.
        mListView = getListView();
        // Registration lasts until onPause, so CountDownloadedMediaEvent reaches showBanner only
        // while the fragment is resumed.
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mList != null) {
            // Only saved when a list exists; the type is saved with it under the argument keys.
            outState.putSerializable(MEDIA_LIST_KEY, (ArrayList<MediaBean>) mList);
            outState.putString(MEDIA_TYPE_KEY, mediaListType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ListView getListView() {
        return (ListView) mView.findViewById(R.id.fragMyAppsList_listView);
    }

    /**
     * Faz a chama da requisição de atualizar o fragment
     */
    private void contentRequest() {
        // drawList only runs while the fragment is attached to an activity, so a detached fragment
        // shows the layout as inflated.
        refreshActivity();
        if (getActivity() != null)
            drawList();
    }

    /**
     * Inflar a lista de mídias
     */
    private void drawList() {

        /* ListView */
        mListView = getListView();
        // Both views are reset first (list visible, empty text gone), and the else branch flips
        // them when there is nothing to show.
        mListView.setVisibility(View.VISIBLE);

        /* My Apps Empty */
        mTextMyAppsEmpty = (TextView) mView.findViewById(R.id.fragMyAppsList_textMyAppsEmpty);
        mTextMyAppsEmpty.setVisibility(View.GONE);

        /* Adiciona os valores informados ao adaptador */
        if (mActivity != null && mList != null && mList.size() > 0) {
            MediaBean.configPackageState(mActivity, mAdapter);

            /* Verifica se a mList não é nula */
            if (mList != null) {

                // Constrói o Adapter para envia-lo a ListView
                mAdapter = new MyAdapter(mActivity, mList);
            } else {
                AppLog.logFeatureError(TAG, "Erro:\nmList: ", mList.toString());
                Toast.makeText(mActivity,
                        getString(R.string.appstore_toast_myAppsList_listWithError), Toast.LENGTH_SHORT).show();
            }
            if (mListView != null) {
                // Only the not-installed list gets the banner header and the count request, so
                // showBanner finds no banner text on the other list types.
                if (mediaListType.equals("extraMyAppsTypeNotInstalled")) {
                    AppStoreApplication.getInstance().providesMediaServiceForMyApps().countNonInstalledMedia();
                    // add banner
                    mListView.addHeaderView(getHeaderView());
                }

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        sendAnalyticsOnClickEvent();
                        refreshActivity();
                        // Header rows shift the positions ListView reports. With the banner header
                        // present, a tap on the first app arrives as position 1, giving pos 0 and
                        // item 0. A tap on the header itself gives -1 and is ignored.
                        int pos = position - mListView.getHeaderViewsCount();
                        if (pos >= 0) {
                            MediaBean media = mAdapter.getItem(pos);
                            MediaDetailsActivity.start(mActivity, media);
                        }

                    }
                });
                // Set after addHeaderView, which keeps the header in place.
                mListView.setAdapter(mAdapter);
            }
        } else {
            mListView.setVisibility(View.GONE);
            mTextMyAppsEmpty.setText(getString(R.string.appstore_myApps_textEmptyList));
            mTextMyAppsEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Send analytics event.
     */
    final void sendAnalyticsOnClickEvent() {
        try {
            AnalyticsFacade.init(AppStoreApplication.getInstance());
            // The list type is compared as a literal here, so a null type falls through to the
            // installed event instead of throwing.
            if ("extraMyAppsTypeNotInstalled".equals(mediaListType)) {
                AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_MY_APPS_NOT_INSTALLED);
            } else {
                AnalyticsFacade.registerEvent(AnalyticsEvents.ACTION_CLICK_MY_APPS_INSTALLED);
            }
        } catch (Exception e) {
            // Analytics errors are only logged, so a failing tracker never blocks opening the
            // details screen.
            AppLog.logDebugThrowable(TAG, "Error trying to send analytics event", e);
        }
    }

    /**
     * Inflated with no parent because the list adds it as a header. The text starts empty and
     * hidden until showBanner receives a count.
     */
    private LinearLayout getHeaderView() {
        LinearLayout headerView = (LinearLayout) getActivity()
                .getLayoutInflater()
                .inflate(R.layout.appstore_comp_banner_myapps, null, false);
        TextView runningService = (TextView) headerView.findViewById(R.id.myapps_banner_text);
        runningService.setText("");
        runningService.setVisibility(View.GONE);
        return headerView;
    }

    @Subscribe
    public void showBanner(CountDownloadedMediaEvent event) {
        int nonInstalledCount = event.getCount();
        // The search goes through the ListView, so it finds the banner text only if the header was
        // added. Without it the lookup returns null and the event is ignored.
        TextView runningService = (TextView) mListView.findViewById(R.id.myapps_banner_text);
        if (runningService != null) {
            // The count selects the plural form and is also the format argument. For example, 3
            // picks the plural text with 3 inserted.
            runningService.setText(getResources()
                    .getQuantityString(R.plurals.appstore_myapps_banner_not_installed_apps_msg,
                            nonInstalledCount, nonInstalledCount));
            runningService.setVisibility(View.VISIBLE);

        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener. Otherwise attaching
            // fails with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Binds media beans to rows through a ViewHolder cached in each row's tag, and sets each row's
     * button label and click action from the bean.
     */
    static class MyAdapter extends ArrayAdapter<MediaBean> {

        Activity activity;
        private LayoutInflater layoutInflater;

        @SuppressLint("NewApi")
        public MyAdapter(Activity activity, List<MediaBean> mediaList) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(activity, 0);

            this.activity = activity;
            layoutInflater = LayoutInflater.from(activity);

            // ArrayAdapter.addAll exists only from Honeycomb on, so older devices add the items
            // one by one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addAll(mediaList);
            } else {
                for (int i = 0; i < mediaList.size(); i++) {
                    add(mediaList.get(i));
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids follow list order and not the bean.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Only new rows are inflated and looked up. Recycled rows reuse the holder stored in
            // their tag, so every field set below must be set on every call to clear the previous
            // item's values.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.appstore_comp_myapps_item, null);

                // Preenche os dados
                holder = new ViewHolder();

                holder.icon = (ImageView) convertView.findViewById(R.id.compMyAppsListItem_imageIcon);
                holder.textDeveloperName = (TextView) convertView.findViewById(R.id.compMyAppsListItem_textDeveloperName);
                holder.textMediaName = (TextView) convertView.findViewById(R.id.compMyAppsListItem_textMediaName);
                holder.btnAction = (Button) convertView.findViewById(R.id.compMyAppsListItem_textAction);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MediaBean media = getItem(position);

            /* Atribui dados do objeto em seus respectivos componentes */
            final String name = media.name;
            holder.textMediaName.setText(name);
            if (media.owner != null) {
                // Strips the "AppStore_" prefix from the owner. For example, "AppStore_Foo" shows
                // as "Foo".
                holder.textDeveloperName.setText(media.owner.replace("AppStore_", ""));
            } else {
                holder.textDeveloperName.setText(media.owner);
            }

            final int localAppVersionCode = StkAppChecker.getAppVersionCode(activity, media.appPackageName);

            /* Atualiza o texto do botão de acordo com a situação da mídia */
            if (media.isInstalled) {

                // The bean's version string is rewritten in place, without its brackets. For
                // example, "[12]" becomes "12" and is then parsed as an integer.
                media.appVersionCode = media.appVersionCode.replace("[", "");
                media.appVersionCode = media.appVersionCode.replace("]", "");

                // Update is shown only when a local version code was found (greater than -1) and
                // the store's code is higher. For example, a store code of 12 against a local 10
                // shows Update. A local code of -1 shows Open.
                if (localAppVersionCode > -1 && Integer.valueOf(media.appVersionCode) > localAppVersionCode) {
                    holder.btnAction.setText(R.string.appstore_button_textUpdate);
                } else {
                    holder.btnAction.setText(R.string.appstore_button_textOpen);
                }
            } else {
                // For an app that is not installed, an existing downloaded file named by
                // getNameWithVersion means Install, and no file means Download.
                if (DownloadUtil.fileExists(activity.getApplicationContext(), media.getNameWithVersion())) {
                    holder.btnAction.setText(R.string.appstore_button_textInstall);
                } else {
                    holder.btnAction.setText(R.string.appstore_button_textDownload);
                }
            }

            // The listener is replaced on every bind because recycled buttons would otherwise keep
            // the previous item's action.
            setButtonClick(holder.btnAction, media, position);

            AppLog.logDebug(TAG, "###icon size: " + holder.icon.getLayoutParams().height);
            AppLog.logDebug(TAG,
                    "###icon size: "
                            + activity.getResources().getDimensionPixelSize(R.dimen.appstore_mediaList_comp_iconSize));
            AppLog.logFeatureDebug(TAG, "LOG_IMAGES", "media.previewUrl: " + media.previewUrl);
            // The image is resized to the icon's layout size, with a placeholder shown until it
            // loads.
            Picasso.with(activity).load(media.previewUrl)
                    .placeholder(R.drawable.appstore_ic_placeholder).resize(holder.icon.getLayoutParams().width,
                    holder.icon.getLayoutParams().height).into(holder.icon);
            return convertView;
        }

        private void setButtonClick(View btnAction, final MediaBean bean, final int position) {
            btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean.isInstalled) {
                        // For installed apps, this opens the package's launch activity. A package
                        // with no launchable activity returns null, and the tap does nothing.
                        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(bean.appPackageName);
                        if (launchIntent != null) {
                            activity.startActivity(launchIntent);
                        }
                    } else {
                        // Apps that are not installed open the details screen for the item at the
                        // bound position.
                        MediaDetailsActivity.start(activity, getItem(position));
                    }
                }
            });
        }
    }

    /**
     * ViewHolder do adaptador da lista Apps
     *
     */
    static class ViewHolder {
        ImageView icon;
        TextView textDeveloperName;
        TextView textMediaName;
        Button btnAction;
    }

}
