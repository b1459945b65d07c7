package br.com.bellalio.appstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import br.com.bellalio.appstore.facades.AnalyticsEvents;
import br.com.bellalio.appstore.facades.AnalyticsFacade;
import br.com.bellalio.appstore.util.Utils;
import br.com.bellalio.log.AppLog;

/**
 * Has no screen of its own. It starts the APK install from the intent extra and finishes within
 * onCreate.
 */
public class InstallApkActivity extends Activity {

    private static final String TAG = InstallApkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLog.logDebug(TAG, "Started The Screen Responsible for Conducting Installation Process!");

        executeInstallationApk(getIntent()); // instalação apk

        AppLog.logDebug(TAG, "Finish The Screen Responsible for Conducting Installation Process!");

        finish(); // Terminando Activity
    }

    /**
     * Método Responsável por Executar a Ação de Instalação da Aplicação caso informe o Caminho
     * Relacionado.
     *
     * @param intent - Carregando informações passadas para Activity Atual vindas do Push Notification!
     *
     */
    private void executeInstallationApk(Intent intent) {
        // Reads getIntent() rather than the parameter. Both are the same intent when called from
        // onCreate.
        String pathApp = this.getIntent()
                .getStringExtra("pathDirectory");

        AppLog.logDebug(TAG, "Starting Record In The Flurry!");
        // The event is recorded even when no path was sent.
        AnalyticsFacade.registerEvent(
                AnalyticsEvents.PUSH_CLICK_TO_INSTALL,
                "PATH_DIRECTORY_MEDIA",
                pathApp);

        // Log De Depuração!
        AppLog.logDebug(TAG, "Installing File " + pathApp);

        // Se o Caminho Foi Informado Instalar APK.
        if (pathApp != null) {
            // A null path skips installation.
            Utils.installApk(this, pathApp);
        }
    }
}
