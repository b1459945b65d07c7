package br.com.bellalio.appstore.model;

import br.com.bellalio.oi.apploader.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Describes one wizard screen, made of a root layout plus content per child view id.
 */
public class Page implements Serializable {

    private static final long serialVersionUID = 3494134043713305916L;
    public static final int TYPE_VERTICAL_VIEW = 0;
    public static final int TYPE_VERTICAL_SELECTION = 1;
    public static final int TYPE_VERTICAL_UNIQUE = 2;

    private int mRootViewId = -1;
    /**
     * Essa chave no map é um id de uma view existente no layout especificado por
     * mRootViewId.
     */
    private Map<Integer, ViewContent> views = new HashMap<Integer, ViewContent>();
    private String mContent;
    private int mType;

    /**
     * This leaves mRootViewId at -1 and mType at 0, which equals TYPE_VERTICAL_VIEW but has no
     * layout chosen. Call setLayout before use.
     */
    public Page() {

    }

    public Page(final int pageType) {
        mType = pageType;
        mRootViewId = getViewIdByType(pageType);
    }

    public Page(final int pageType, final String content) {
        mType = pageType;
        mContent = content;
        mRootViewId = getViewIdByType(pageType);
    }

    /**
     * Any unknown type falls back to the generic wizard layout.
     */
    private int getViewIdByType(final int type) {
        int viewId = R.layout.appstore_wizard_generic;
        switch (type) {
            case TYPE_VERTICAL_VIEW:
                viewId = R.layout.appstore_wizard_vertical;
                break;
            case TYPE_VERTICAL_SELECTION:
                viewId = R.layout.appstore_wizard_vertical_main;
                break;
            case TYPE_VERTICAL_UNIQUE:
                viewId = R.layout.appstore_wizard_unique_vertical;
                break;
        }

        return viewId;
    }

    /**
     * Adiciona uma view ao mapeamento.
     * 
     * @param viewId
     *            O tipo da viewId precisa ser um Integer pois esse id deve ser
     *            único na view.
     * @param content
     *            Conteúdo que será posto na viewId.
     * 
     */
    public void addView(final int viewId, final String content) {
        // Each view id holds one entry. Adding to an id again replaces its earlier content,
        // including image or visibility settings.
        views.put(viewId, new ViewContent(content));
    }

    public void addView(final int viewId, final String content, final boolean isHtml) {
        views.put(viewId, new ViewContent(content, isHtml));
    }

    public void addImageView(final int viewId, int drawableId) {
        ViewContent viewContent = new ViewContent();
        viewContent.setImage(drawableId);
        views.put(viewId, viewContent);
    }

    public void addLayoutView(final int viewId, boolean isVisible) {
        ViewContent viewContent = new ViewContent();
        viewContent.setLayoutVisibility(isVisible);
        views.put(viewId, viewContent);
    }



    /**
     * Retorna o conteúdo da view mapeado por essa page ou null caso ainda não
     * tenha sido inserido.
     */
    public ViewContent getViewContent(final int viewId) {
        return views.get(viewId);
    }

    /**
     * This is the map's live key set, so changes to it change the page.
     */
    public Set<Integer> keySets() {
        return views.keySet();
    }

    public int getRootViewId() {
        return mRootViewId;
    }

    /**
     * Changes only the layout. mType keeps its original value.
     */
    public void setLayout(final int layout) {
        mRootViewId = layout;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public int getType() {
        return mType;
    }
}
