/*
 * Builds the highlights screen from a parsed menu: a vertical stack of sections, each a title row
 * with a button, an auto-scrolling banner carousel, or a block of image items placed at given
 * coordinates. Every size and position in the menu is a percentage of screen width, converted by
 * percentageToPixels. createMenu and createInternalMenu drive createSection, which picks the
 * layout by section type. Items come from createItem, which the carousel adapter also calls. Item
 * taps go to TypeContent; title buttons open MediaListActivity.
 */
package br.com.bellalio.appstore.highlitghts;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.bellalio.appstore.activity.MediaListActivity;
import br.com.bellalio.appstore.customviews.SectionTitleView;
import br.com.bellalio.appstore.model.CategoryBean;
import br.com.bellalio.appstore.model.HighLightJsonLoader;
import br.com.bellalio.appstore.util.TypeContent;
import br.com.bellalio.log.AppLog;
import br.com.bellalio.oi.apploader.R;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.InfiniteLinePageIndicator;

import java.lang.ref.WeakReference;

public class HighLightsLoader {

    public static final String TAG = HighLightsLoader.class.getSimpleName();
    /**
     * Milliseconds between carousel pages when the string resource does not parse as an integer.
     */
    private final int DEFAULT_SCROLL_INTERVAL = 3000;
    boolean isFirstLineSeparator = true;
    /**
     * Only widthPixels is read, as the base for every percentage conversion.
     */
    private DisplayMetrics mSize;
    /**
     * Weak, so this loader does not keep the activity alive; the builders dereference it each time
     * they run.
     */
    WeakReference<Activity> mActivity;
    /**
     * Overwritten by each carousel built, so it and mIndicator refer to the most recent one.
     */
    private AutoScrollViewPager mAutoScrollable;
    private InfiniteLinePageIndicator mIndicator;
    private int mScrollInterval;

    /**
     * Reads the scroll interval from a string resource; a value that is not an integer is logged
     * and 3000 is kept. The activity is dereferenced here, so it must not be null.
     */
    public HighLightsLoader(Activity activity, DisplayMetrics size) {
        mSize = size;
        mActivity = new WeakReference<Activity>(activity);
        int parsedInteger = DEFAULT_SCROLL_INTERVAL;
        try {
            parsedInteger = Integer.parseInt(mActivity.get().getString(R.string.appstore_highlights_scroll_intervall));
        } catch (NumberFormatException e) {
            AppLog.logErrorThrowable(TAG, "Usando intervalo default", e);
        }
        this.mScrollInterval = parsedInteger;
    }
    /**
     * Converts dp to pixels with the app's display density and truncates; at density 2.0, 10dp
     * gives 20.
     */
    public static int dipToPixels(Context ctx, float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, ctx.getApplicationContext().getResources().getDisplayMetrics());
    }
    private Context getBaseContext() {
        return mActivity.get().getBaseContext();
    }

    private RelativeLayout createRelativeLayout() {
        RelativeLayout rl = new RelativeLayout(getBaseContext());
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rl;
    }

    /**
     * Takes LinearLayout params because its result goes into the menu LinearLayout;
     * createRelativeLayout's result goes into another RelativeLayout.
     */
    private RelativeLayout createRelativeLayoutLinearParent() {
        RelativeLayout rl = new RelativeLayout(getBaseContext());
        rl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return rl;
    }

    /**
     * The margins are applied as top and bottom padding, in pixels.
     */
    private LinearLayout createLinearLayout(int marginTop, int marginBottom) {

        LinearLayout ll = new LinearLayout(getBaseContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setPadding(0, marginTop, 0, marginBottom);
        return ll;
    }
    /**
     * Same as createLinearLayout but with AbsListView params, so the result can serve as a list
     * row.
     */
    private LinearLayout createLinearLayoutAbsListViewParent(int marginTop, int marginBottom) {
        LinearLayout ll = new LinearLayout(getBaseContext());
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setPadding(0, marginTop, 0, marginBottom);
        return ll;
    }

    /**
     * @param menu {@link HighLightJsonLoader.Menu}
     * @return Uma nova {@link LinearLayout} com as respectivas {@link br.com.bellalio.appstore.model.HighLightJsonLoader.Section}
     */
    public LinearLayout createMenu(HighLightJsonLoader.Menu menu) {
        isFirstLineSeparator = true;
        // With a 1080 px wide screen and marginTop 2, the top padding is 21 px (21.6 truncated).
        int marginBottom = percentageToPixels(menu.marginBottom);
        LinearLayout menuLayout = createLinearLayout(percentageToPixels(menu.marginTop), marginBottom);
        HighLightJsonLoader.Section previousSection = null;
        View currentSection = null;
        // Each section is built with the previous section's type, and the first gets -1. So a
        // title row right after a carousel (types 3 then 2) gets the first-line variant with no
        // top margin.
        for (int i = 0; i < menu.sections.size(); i++) {
            int layoutType = -1;
            if(previousSection != null) {
                layoutType = previousSection.type;
            }
            currentSection = createSection(menu.sections.get(i), layoutType);
            menuLayout.addView(currentSection);
            previousSection = menu.sections.get(i);
        }
        return menuLayout;
    }

    /**
     * Builds the same sections for use inside a list, but always passes -1 as the previous type,
     * so every title row gets the regular spacing.
     */
    public LinearLayout createInternalMenu(HighLightJsonLoader.Menu menu) {
        int marginBottom = percentageToPixels(menu.marginBottom);
        LinearLayout menuLayout = createLinearLayoutAbsListViewParent(percentageToPixels(menu.marginTop), marginBottom);
        View currentSection;
        for (int i = 0; i < menu.sections.size(); i++) {
            currentSection = createSection(menu.sections.get(i));
            menuLayout.addView(currentSection);
        }
        return menuLayout;
    }

    /**
     * Title row for a section that follows a carousel. The row has no top margin and the button's
     * top margin is cleared, so nothing adds space above it.
     */
    private View createFirstLineSeparatorSection(final String title, final String buttonEvent, final String titleCategoria, final String buttonText) {
        SectionTitleView sectionTitle = null;
        RelativeLayout sectionTitleLayout = (RelativeLayout) View.inflate(mActivity.get(), R.layout.appstore_section_title, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, (int) mActivity.get().getResources().getDimension(R.dimen.appstore_default_vertical_margin));
        sectionTitleLayout.setLayoutParams(layoutParams);
        sectionTitle = new SectionTitleView(getBaseContext(), sectionTitleLayout);
        sectionTitle.textTitle.setText(title);
        sectionTitle.button.setVisibility(View.VISIBLE);
        sectionTitle.button.setText(buttonText);
        sectionTitle.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's event and category title become the CategoryBean that
                // MediaListActivity starts with.
                CategoryBean categoryBean = new CategoryBean(buttonEvent, titleCategoria);
                MediaListActivity.start(mActivity.get(), categoryBean);
            }
        });
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) sectionTitle.button.getLayoutParams();
        layoutParams1.setMargins(layoutParams1.leftMargin, 0, layoutParams1.rightMargin, layoutParams1.bottomMargin);
        sectionTitle.button.setLayoutParams(layoutParams1);
        return sectionTitleLayout;
    }

    /**
     * Regular title row, with a top margin from the middle horizontal-margin dimension and the
     * default vertical margin below. The button keeps its inflated margins.
     */
    private View createLineSeparatorSection(final String title, final String buttonEvent, final String titleCategoria, final String buttonText) {
        SectionTitleView sectionTitle = null;
        RelativeLayout sectionTitleLayout = (RelativeLayout) View.inflate(mActivity.get(), R.layout.appstore_section_title, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,
                (int) mActivity.get().getResources().getDimension(R.dimen.appstore_default_horizontal_margin_middle),
                0,
                (int) mActivity.get().getResources().getDimension(R.dimen.appstore_default_vertical_margin));
        sectionTitleLayout.setLayoutParams(layoutParams);
        sectionTitle = new SectionTitleView(getBaseContext(), sectionTitleLayout);
        sectionTitle.textTitle.setText(title);
        sectionTitle.button.setVisibility(View.VISIBLE);
        sectionTitle.button.setText(buttonText);
        sectionTitle.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CategoryBean categoryBean = new CategoryBean(buttonEvent, titleCategoria);
                MediaListActivity.start(mActivity.get(), categoryBean);
            }
        });
        return sectionTitleLayout;
    }

    private View createSection(HighLightJsonLoader.Section section, int previousSectionType) {
        // Type 2 is a title row, type 3 a carousel, and any other type a block of positioned
        // frames.
        if(section.type == 2) {
            if(previousSectionType == 3) {
                return createFirstLineSeparatorSection(section.title, section.buttonEvent, section.titleCategoria, section.buttonText);
            } else {
                return createLineSeparatorSection(section.title, section.buttonEvent, section.titleCategoria, section.buttonText);
            }
        } else if(section.type == 3) {
            // This outer inflated layout only carries size and margins; each frame adds its own
            // inflated carousel inside it, and the indicator found here is replaced when the
            // frames are built.
            RelativeLayout containerFrame = (RelativeLayout) mActivity.get().getLayoutInflater().inflate(R.layout.appstore_comp_autoscrollable, null);
            mIndicator = (InfiniteLinePageIndicator) containerFrame.findViewById(R.id.compAutoScrollableItemPagerIndicator);
            // The height comes from the first item of the first frame, which must exist or get(0)
            // throws. For example h=50 on a 1080 px screen gives 540 px, plus 10dp of extra bottom
            // space.
            int bannerHeight = percentageToPixels(section.frames.get(0).itens.get(0).h);
            int addExtraSpaceToBottom = dipToPixels(mActivity.get(), 10.0F);
            bannerHeight += addExtraSpaceToBottom;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bannerHeight);
            // The unused width is split into equal side margins: w=90 on 1080 px leaves 10%, 108
            // px, so 54 px on each side.
            float restOfWidthFromParent = 100.0F - section.frames.get(0).itens.get(0).w;
            int spaceToSide = percentageToPixels(restOfWidthFromParent);
            spaceToSide /= 2;
            layoutParams.setMargins(spaceToSide, layoutParams.topMargin, spaceToSide, 0);
            containerFrame.setLayoutParams(layoutParams);
            for (int i = 0; i < section.frames.size(); i++) {
                containerFrame.addView(createScrollableBannerFrame(section.frames.get(i)));
            }
            return containerFrame;
        } else {
            // Frames and items stack in RelativeLayouts and place themselves with left and top
            // margins taken from their coordinates.
            RelativeLayout sectionContainer = createRelativeLayoutLinearParent();
            for (int i = 0; i < section.frames.size(); i++) {
                sectionContainer.addView(createFrame(section.frames.get(i)));
            }
            return sectionContainer;
        }
    }
    private View createSection(HighLightJsonLoader.Section section) {
        return createSection(section, -1);
    }

    /**
     * Turns one frame into a carousel whose pages are the frame's items, cycling on the parsed
     * interval and pausing when touched.
     */
    private View createScrollableBannerFrame(HighLightJsonLoader.Frame frame) {
        RelativeLayout containerFrame = (RelativeLayout) mActivity.get().getLayoutInflater().inflate(R.layout.appstore_comp_autoscrollable, null);
        mAutoScrollable = (AutoScrollViewPager) containerFrame.findViewById(R.id.compAutoScrollItemViewPager);
        mAutoScrollable.setCycle(true);
        mAutoScrollable.startAutoScroll(mScrollInterval);
        mAutoScrollable.setInterval(mScrollInterval);
        mAutoScrollable.setStopScrollWhenTouch(true);
        AutoScrollPagerAdapter autoScrollAdapter = new AutoScrollPagerAdapter(this, frame.itens);
        mAutoScrollable.setAdapter(autoScrollAdapter.setInfiniteLoop(true));
        mIndicator = (InfiniteLinePageIndicator) containerFrame.findViewById(R.id.compAutoScrollableItemPagerIndicator);
        // The indicator gets the real item count, while the pager reports Integer.MAX_VALUE.
        mIndicator.setViewPager(frame.itens.size(), mAutoScrollable);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIndicator.getLayoutParams();
        mIndicator.setLayoutParams(layoutParams);
        // Starts near half of Integer.MAX_VALUE, on a position that maps to item 0. With 4 items,
        // 1073741823 % 4 is 3, giving 1073741820, which is index 0. An empty item list makes the
        // modulo throw.
        int halfLoop = 1073741823;
        mAutoScrollable.setCurrentItem(halfLoop - (halfLoop % frame.itens.size()));
        return containerFrame;
    }

    private RelativeLayout createFrame(HighLightJsonLoader.Frame frame) {
        RelativeLayout frameContainer = createRelativeLayout();
        for (int i = 0; i < frame.itens.size(); i++) {
            frameContainer.addView(createItem(frame.itens.get(i)));
        }
        return frameContainer;
    }

    /**
     * Both axes use screen width: 25% on 1080 px is 270 px, and the cast truncates.
     */
    private int percentageToPixels(float percentage) {
        return (int) ((((float)mSize.widthPixels) *percentage)/100);
    }

    /**
     * Mutated so its state is not shared with other drawables loaded from the same resource. The
     * list holds only a pressed state, so the overlay shows only while touched.
     */
    private Drawable getForeground() {
        Drawable foreGround = mActivity.get().getResources().getDrawable(R.color.appstore_highLights_foreground);
        foreGround.mutate();

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable
                .addState(new int[]{android.R.attr.state_pressed}, foreGround);

        return stateListDrawable;
    }

    /**
     * Package-visible so the carousel adapter can build its pages here. Size and position become
     * pixels, with the position applied as left and top margins in the RelativeLayout parent.
     * Picasso loads the image resized to exactly that box and shows a placeholder until then.
     */
    final ViewGroup createItem(HighLightJsonLoader.Item item) {
        int width = percentageToPixels(item.w);
        int height = percentageToPixels(item.h);
        int posX = percentageToPixels(item.x);
        int posY = percentageToPixels(item.y);
        FrameLayout itemContainer = new FrameLayout(mActivity.get());
        itemContainer.setForeground(getForeground());
        shouldClickSet(item, itemContainer);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
        containerParams.setMargins(posX, posY, 0, 0);
        itemContainer.setLayoutParams(containerParams);
        ImageView bannerImageView = new ImageView(getBaseContext());
        itemContainer.addView(bannerImageView);
        bannerImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(mActivity.get())
                .load(item.url)
                .resize(width, height)
                .placeholder(R.drawable.appstore_img_highlights_placeholder)
                .into(bannerImageView);
        return itemContainer;
    }

    /**
     * Items of type 5 get no click listener; any other type passes its type and content to
     * TypeContent when tapped.
     */
    private void shouldClickSet(final HighLightJsonLoader.Item item, FrameLayout itemContainer) {
        if (item.type != 5)
            itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TypeContent.checkTypeContentAndInitAction(mActivity.get(), item.type, item.content);
                }
            });
    }
}
