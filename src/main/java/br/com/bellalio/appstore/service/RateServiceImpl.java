/*
 * Shows a rating dialog, and separately submits custom device data built by EngagementFacade
 * through AppAsyncHttpFacade, with the outcome going to the caller's listener.
 */
package br.com.bellalio.appstore.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import br.com.bellalio.appstore.facades.EngagementFacade;
import br.com.bellalio.appstore.interfaces.rate.RateService;
import br.com.bellalio.appstore.model.CustomDeviceDataBean;
import br.com.bellalio.appstore.service.http.AppAsyncHttpFacade;
import br.com.bellalio.http.HttpResponseListener;
import br.com.bellalio.oi.apploader.R;

public class RateServiceImpl implements RateService {

    @Override
    public void showDialog(final Activity activity) {
        View dialogView = View.inflate(activity.getApplicationContext(), R.layout.appstore_apptentive_rating_dialog_interaction, null);

        // The dialog cannot be cancelled by the back button or an outside tap; a click on the rate
        // view is the only way of closing it set up here.
        final AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        dialogView.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    @Override
    public void postRate(Activity context, HttpResponseListener httpResponseListener) {
        CustomDeviceDataBean createCustomDeviceData = EngagementFacade.createCustomDeviceData(context.getApplicationContext());
        // Creates a new facade on each call, bound to the given listener and Activity.
        new AppAsyncHttpFacade(httpResponseListener, context).postSubmitApptentiveData(createCustomDeviceData);
    }


}
