package br.com.prinevo.messaging.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageDAOTest {

    @Test
    public void sentMessagesAreRememberedAndTheOldestTrimmed() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 25; i++) {
            MessageDAO.markAsSent(context, "m" + i);
        }
        assertTrue(MessageDAO.exists(context, "m3"));
        MessageDAO.cleanOldMessages(context);
        assertFalse(MessageDAO.exists(context, "m3"));
        assertTrue(MessageDAO.exists(context, "m24"));
    }
}
