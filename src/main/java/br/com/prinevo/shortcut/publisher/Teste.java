/*
 * Activity that initializes AppLog with itself and writes four identical debug entries before
 * calling the superclass onCreate.
 */
package br.com.prinevo.shortcut.publisher;

import android.app.Activity;
import android.os.Bundle;

import br.com.bellalio.log.AppLog;

public class Teste extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.init(this);
        AppLog.logDebug("teste", "teste");
        AppLog.logDebug("teste", "teste");
        AppLog.logDebug("teste", "teste");
        AppLog.logDebug("teste", "teste");
        super.onCreate(savedInstanceState);
    }
}
