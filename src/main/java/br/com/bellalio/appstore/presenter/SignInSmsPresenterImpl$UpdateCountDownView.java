package br.com.bellalio.appstore.presenter;

/**
 * Posted to the main thread on each countdown tick. It passes elapsed milliseconds to the spinner
 * and remaining seconds to the text.
 */
class UpdateCountDownView implements Runnable {
    private final SignInSmsPresenterImpl presenter;
    private int remainingTimeProgress;
    private String remainingTimeText;
    public UpdateCountDownView(SignInSmsPresenterImpl presenter,
                               int timeProgress,
                               String timeText) {
        this.presenter = presenter;
        this.remainingTimeProgress = timeProgress;
        this.remainingTimeText = timeText;
    }

    @Override
    public void run() {
        presenter.mView.updateProgressSpinnerCountdown(remainingTimeProgress);
        presenter.mView.updateProgressText(remainingTimeText);
    }
}
