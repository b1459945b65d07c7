/*
 * Handles a NEED_UPDATE status: if the stored APK matches the persisted version data, the install
 * dialog is shown on the host at once; otherwise a background download starts and validation is
 * reported finished, with the dialog shown when the download ends.
 */
package br.com.prinevo.versioncontrol;

import android.content.Context;

import br.com.prinevo.versioncontrol.model.VersionData;

public class NeedUpdateStrategy extends AbstractUpdateStrategy {

    @Override public void update() {

        Context mContext = getVersionControl().mContext;
        VersionData versionData = getVersionControl().mRepository.fetch();

        if (getVersionControl().getApkService().checkApkIsLatestAndConsistent(versionData)) {
            getVersionControl().showNeedUpdateDialog(getVersionControl().mHost);
        } else {

            // This is a no-op if a download is already running or the APK file already exists.
            getVersionControl().startNeedUpdateHiddenDownload(versionData);

            if (getVersionControl().mOnVersionControlValidationFinished != null) {
                getVersionControl().mOnVersionControlValidationFinished.onVersionControlValidationFinished();
            }
        }
    }
}
