/*
 * Row button listener for MediaListAdapter. Hands the row's media item and the adapter's activity
 * to Utils.redirectClickButton.
 */
package br.com.bellalio.appstore.adapter;

import android.view.View;

import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.Utils;

class ButtonClickListener implements View.OnClickListener {

    final MediaListAdapter adapter;
    final MediaBean media;

    ButtonClickListener(MediaListAdapter adapter, MediaBean media) {
        this.adapter = adapter;
        this.media = media;
    }

    @Override
    public void onClick(View arg0) {
        Utils.redirectClickButton(adapter.activity, media);
    }
}
