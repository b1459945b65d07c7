/*
 * Event that carries the loaded wizard Page list. The same list instance is stored and returned,
 * so every receiver sees any change made to it.
 */
package br.com.bellalio.appstore.events;

import br.com.bellalio.appstore.model.Page;

import java.util.List;

public class LoadWizardPagesSuccessfullyEvent {
    List<Page> mPages;

    public LoadWizardPagesSuccessfullyEvent(List<Page> pages) {
        super();
        mPages = pages;
    }

    public List<Page> getPages(){
        return mPages;
    }
}
