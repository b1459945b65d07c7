package br.com.bellalio.appstore.presenter;

import android.view.View;

/**
 * Posted to the main thread when the countdown ends. It shows the final progress and text, then
 * offers retry and manual registration.
 */
class FinishCountDownView implements Runnable {
    private final SignInSmsPresenterImpl presenter;
    private int finishTimeProgress;
    private String finishTimeText;
    public FinishCountDownView(SignInSmsPresenterImpl presenter,
                               int timeProgress,
                               String timeText) {
        this.presenter = presenter;
        this.finishTimeProgress = timeProgress;
        this.finishTimeText = timeText;
    }

    @Override
    public void run() {
        presenter.mView.updateProgressSpinnerCountdown(finishTimeProgress);
        presenter.mView.updateProgressText(finishTimeText);
        presenter.mView.showTryAgainButton(View.VISIBLE);
        presenter.mView.showManualRegistrationButton(View.VISIBLE);
    }
}
