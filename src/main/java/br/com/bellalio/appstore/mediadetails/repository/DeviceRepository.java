/*
 * Wraps device checks around a stored Context. It reports network state through DownloadUtil and
 * Utils, checks whether a media's downloaded file is present, deletes an APK by path and reports
 * whether installing from unknown sources is allowed. No method keeps state beyond the Context.
 */
package br.com.bellalio.appstore.mediadetails.repository;

import android.content.Context;
import android.provider.Settings;

import br.com.prinevo.device.api.DeviceData;
import br.com.bellalio.appstore.model.MediaBean;
import br.com.bellalio.appstore.util.DownloadUtil;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;

import java.io.File;

public class DeviceRepository {

    private static final String TAG = "DeviceRepository";
    private Context context;

    public DeviceRepository(Context context) {
        this.context = context;
    }

    public boolean isInWiFi() {
        return DownloadUtil.isWiFiConnected(context);
    }

    public boolean isInMobileNetwork() {
        return Utils.isNetworkAvailable(context);
    }


    public boolean fileExists(MediaBean mediaBean) {
        // The lookup uses the name-with-version, so a file saved for another version of the same
        // media counts as absent.
        return DownloadUtil.fileExists(context.getApplicationContext(), mediaBean.getNameWithVersion());
    }

    /**
     * Remove o APK do armazenamento
     *
     * @param mediaUri
     * @return true se removeu com sucesso ou false caso contrario
     */
    public boolean removeApk(String mediaUri) {
        // The result stays false for a null path, a missing file or a failed delete; a null path
        // is logged, not thrown.
        boolean result = false;
        if (mediaUri == null) {
            AppLog.logError(TAG, "MediaUri cant be null.");
        } else {
            File zipFile = new File(mediaUri);

            if (zipFile.exists() && zipFile.delete()) {
                result = true;
            }
        }
        return result;
    }

    public boolean isAllowedInstallationForUnknownSources() {
        boolean previous = false;
        boolean after = false;

        // If isPreloaded throws, isUnknownSourcesMarked is skipped and both flags stay false. If
        // only the second call throws, the preloaded answer is kept.
        try {
            previous = DeviceData.isPreloaded(context);
            after = DeviceData.isUnknownSourcesMarked(context);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Either condition alone is enough to return true.
        return (after || previous) ? true : false;
    }

}
