/*
 * Provides the FacebookUserRemoteRepository implementation, whose getUserDetails takes no input,
 * returns nothing and has an empty body.
 */
package br.com.bellalio.appstore.repository.impl;

import br.com.bellalio.appstore.facebook.FacebookDownload;
import br.com.bellalio.appstore.repository.FacebookUserRemoteRepository;

public class FacebookUserRemoteRepositoryImpl implements FacebookUserRemoteRepository {

    private FacebookDownload facebookDownload;

    @Override
    public void getUserDetails() {

    }
}
