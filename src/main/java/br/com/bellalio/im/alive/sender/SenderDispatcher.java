package br.com.bellalio.im.alive.sender;

/**
 * Triggers the {@link ImAliveIntentService} to send requests to server.
 */
public interface SenderDispatcher {

    /**
     * The action is the reason for the send; IntentSenderDispatcher forwards it unchanged, null
     * included.
     */
    public void dispatch(String action);
}
