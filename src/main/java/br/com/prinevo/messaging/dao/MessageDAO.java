/*
 * Keeps the ids of sent messages as one "#"-joined string stored through PrefsUtil under the key
 * "sent_messages". Every public method reloads the list with getMessages, and markAsSent and
 * cleanOldMessages write the whole list back with save, so that stored string is the only state.
 * Ids stay in insertion order, oldest first, which doClean relies on when trimming.
 */
package br.com.prinevo.messaging.dao;

import android.content.Context;
import android.text.TextUtils;

import br.com.prinevo.messaging.R;
import br.com.bellalio.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 *  DAO for tracking ids of sent messages
 */
public class MessageDAO {

    private static final String SEPARATOR = "#";

    private static final String BUNDLE_KEY_MESSAGES = "sent_messages";

    /**
     * Appends without checking exists, so marking the same id twice stores it twice.
     */
    public static void markAsSent(final Context context, final String _id) {
        List<String> messages = getMessages(context);
        messages.add(_id);
        save(context, messages);
    }

    public static boolean exists(final Context context, final String _id) {
        List<String> messages = getMessages(context);
        for (String message : messages) {
            if (TextUtils.equals(_id, message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The limit comes from the messaging_buffer_size integer resource; nothing is written back
     * unless the list is longer than that limit.
     */
    public static void cleanOldMessages(final Context context) {
        Integer bufferSize = context.getResources().getInteger(R.integer.messaging_buffer_size);
        List<String> messages = getMessages(context);
        if (shouldClean(bufferSize, messages)) {
            doClean(bufferSize, messages);
            save(context, messages);
        }
    }

    private static boolean shouldClean(final Integer bufferSize, final List<String> messages) {
        return messages.size() > bufferSize;
    }

    /**
     * Removes from the front, oldest first, for as long as the size is at least bufferSize: with
     * bufferSize 3 and five ids it drops three and keeps the newest two.
     */
    private static void doClean(final Integer bufferSize, final List<String> messages) {
        for (Iterator<String> iterator = messages.iterator(); iterator.hasNext();) {
            iterator.next();
            if (messages.size() >= bufferSize) {
                iterator.remove();
            }
        }
    }

    private static List<String> getMessages(final Context context) {
        String savedList = PrefsUtil.getString(context, BUNDLE_KEY_MESSAGES, "");
        return new ArrayList<>(Arrays.asList(savedList.split(SEPARATOR)));
    }

    private static void save(final Context context, final List<String> messages) {
        StringBuilder toSave = new StringBuilder();
        for (int i = 0; i < messages.size(); i++) {
            toSave.append(messages.get(i));
            if (i != messages.size() - 1) {
                toSave.append(SEPARATOR);
            }
        }
        PrefsUtil.putString(context, BUNDLE_KEY_MESSAGES, toSave.toString());
    }
}
