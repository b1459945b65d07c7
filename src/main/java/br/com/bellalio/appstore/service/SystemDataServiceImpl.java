/*
 * Fetches SystemData from a SystemInfo on a background thread, then posts it in a
 * LoadSystemDataEvent from the main thread once the work is done.
 */
package br.com.bellalio.appstore.service;

import android.os.AsyncTask;

import br.com.prinevo.msf.api.SystemData;
import br.com.prinevo.msf.api.SystemInfo;
import br.com.bellalio.appstore.events.LoadSystemDataEvent;
import br.com.bellalio.appstore.util.BusProvider;
import br.com.bellalio.log.AppLog;

public class SystemDataServiceImpl {

    protected String TAG = SystemDataServiceImpl.class.getSimpleName();

    public void loadSystemData(SystemInfo systemInfo){
        // A fresh task is created on each call, because an AsyncTask instance can be executed only
        // once.
        new GetSystemDataForMultipleApkFilterTask(systemInfo).execute();
    }

    class GetSystemDataForMultipleApkFilterTask extends AsyncTask<Void, Void, SystemData> {

        private SystemInfo mSystemInfo;
        private SystemData mSystemData;

        public GetSystemDataForMultipleApkFilterTask(SystemInfo systemInfo){
            mSystemInfo = systemInfo;
        }

        @Override
        protected SystemData doInBackground(Void... params) {
            // Runs on the background thread, and the returned value is what reaches onPostExecute.
            mSystemData  = mSystemInfo.execute();
            AppLog.logDebug(TAG, "Sistema Info: " + mSystemData);
            return mSystemData;
        }

        @Override
        protected void onPostExecute(SystemData systemData) {
            super.onPostExecute(systemData);

            // The event is posted whatever execute returned, including null.
            BusProvider.getInstance().post(new LoadSystemDataEvent(systemData));
        }
    }

}
