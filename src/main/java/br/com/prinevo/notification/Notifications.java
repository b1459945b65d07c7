/*
 * Builds and posts an Android notification through a chain of calls: with() keeps the application
 * context, load() returns a Load that gathers the identifier, texts, icons, click intent,
 * auto-cancel and colour, and simple() or custom() picks the layout whose build() posts it. Simple
 * and Custom both start from the base builder that Load.builder() fills and post through
 * Load.show(), so they share the channel, the fallback icon and the id. Custom first fetches its
 * optional background image on an AsyncTask and posts once the fetch ends, with or without the
 * image.
 */
package br.com.prinevo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import br.com.prinevo.notification.interfaces.PendingIntentNotification;

import java.io.InputStream;
import java.net.URL;

/**
 * Builds and shows a notification: with(context).load(), the fields, then simple() or
 * custom().background(url), and build().
 */
public class Notifications {

    /**
     * Tag for the log line written when a background image cannot be fetched or read.
     */
    private static final String TAG = Notifications.class.getSimpleName();

    /**
     * Channel id used for every notification posted from here on Android 8 and later; newBuilder
     * registers the channel under this id before each build.
     */
    private static final String CHANNEL_ID = "notifications";

    /**
     * Holds the application context, so the AsyncTask in Custom keeps no reference to the caller's
     * activity while the image downloads.
     */
    private final Context mContext;

    private Notifications(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Notifications with(Context context) {
        return new Notifications(context);
    }

    public Load load() {
        return new Load(mContext);
    }

    public static class Load {

        private final Context mContext;
        /**
         * Defaults to 0; NotificationManager.notify replaces any notification already shown under
         * the same id, so two posts with id 0 show as one.
         */
        private int mIdentifier;
        private String mTitle;
        private String mMessage;
        /**
         * Read only by Simple.build; the custom layout has no place for it.
         */
        private String mBigText;
        /**
         * 0 means no icon was given, and builder() falls back to notification_ic_launcher, because
         * a notification needs a small icon.
         */
        private int mSmallIcon;
        private Bitmap mLargeIcon;
        /**
         * Asked for its PendingIntent each time builder() runs, which for Custom is after the
         * background fetch ends.
         */
        private PendingIntentNotification mClick;
        private boolean mAutoCancel;
        /**
         * Boxed so that null means no colour was set; an int 0 would still be a valid colour
         * value.
         */
        private Integer mColor;

        Load(Context context) {
            mContext = context;
        }

        public Load identifier(int identifier) {
            mIdentifier = identifier;
            return this;
        }

        public Load title(String title) {
            mTitle = title;
            return this;
        }

        public Load message(String message) {
            mMessage = message;
            return this;
        }

        public Load bigTextStyle(String bigText) {
            mBigText = bigText;
            return this;
        }

        public Load smallIcon(int smallIcon) {
            mSmallIcon = smallIcon;
            return this;
        }

        public Load largeIcon(Bitmap largeIcon) {
            mLargeIcon = largeIcon;
            return this;
        }

        public Load click(PendingIntentNotification click) {
            mClick = click;
            return this;
        }

        public Load autoCancel(boolean autoCancel) {
            mAutoCancel = autoCancel;
            return this;
        }

        /**
         * @param colorRes a color resource id
         */
        public Load color(int colorRes) {
            // The resource is turned into a colour value at once with the context's resources, not
            // when the notification is built.
            mColor = mContext.getResources().getColor(colorRes);
            return this;
        }

        public Simple simple() {
            return new Simple(this);
        }

        public Custom custom() {
            return new Custom(this);
        }

        /**
         * From Android 8 a notification is posted only on a channel, so the builder names the
         * notifications channel, made here if it is not there yet.
         */
        private Notification.Builder newBuilder() {
            // Android 8 (API 26) and later need a channel; creating a channel whose id already
            // exists leaves that channel in place, so this call can run on every build.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notificações", NotificationManager.IMPORTANCE_DEFAULT));
                return new Notification.Builder(mContext, CHANNEL_ID);
            }
            return new Notification.Builder(mContext);
        }

        Notification.Builder builder() {
            // Title, message, small icon and auto-cancel are always set; the optional parts below
            // are added only when given, so unset fields leave the builder's defaults.
            Notification.Builder builder = newBuilder()
                    .setContentTitle(mTitle)
                    .setContentText(mMessage)
                    .setSmallIcon(mSmallIcon != 0 ? mSmallIcon : R.drawable.notification_ic_launcher)
                    .setAutoCancel(mAutoCancel);
            // Set on the base builder here, and Custom also draws the same bitmap inside its own
            // layout.
            if (mLargeIcon != null) {
                builder.setLargeIcon(mLargeIcon);
            }
            // The click intent is built only when a provider was given; otherwise tapping the
            // notification opens nothing.
            if (mClick != null) {
                builder.setContentIntent(mClick.onSettingPendingIntent());
            }
            // A null colour leaves the system's default accent.
            if (mColor != null) {
                builder.setColor(mColor);
            }
            return builder;
        }

        /**
         * Posts the finished notification under mIdentifier; Simple and Custom both end here.
         */
        void show(Notification notification) {
            NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(mIdentifier, notification);
        }
    }

    public static class Simple {

        private final Load mLoad;

        Simple(Load load) {
            mLoad = load;
        }

        public void build() {
            Notification.Builder builder = mLoad.builder();
            // A null big text keeps the standard one-line layout with mMessage.
            if (mLoad.mBigText != null) {
                builder.setStyle(new Notification.BigTextStyle().bigText(mLoad.mBigText));
            }
            mLoad.show(builder.build());
        }
    }

    /**
     * The notification_custom layout: background image, icon, title and message.
     */
    public static class Custom {

        private final Load mLoad;
        private String mBackground;

        Custom(Load load) {
            mLoad = load;
        }

        public Custom background(String url) {
            mBackground = url;
            return this;
        }

        /**
         * The background is read off the main thread; without it the notification is shown on the
         * plain background colour.
         */
        public void build() {
            // A null or empty URL skips the download and posts at once on the calling thread, with
            // the layout's own background.
            if (TextUtils.isEmpty(mBackground)) {
                show(null);
                return;
            }
            // doInBackground runs on a worker thread and onPostExecute on the main thread, so the
            // RemoteViews are built and posted on the main thread; AsyncTask.execute must itself
            // be called from the main thread.
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... urls) {
                    try {
                        // Any failure opening the URL or reading it is logged and gives null, and
                        // a stream BitmapFactory cannot decode also gives null, so the
                        // notification is still posted, just without the image.
                        InputStream in = new URL(urls[0]).openStream();
                        try {
                            return BitmapFactory.decodeStream(in);
                        } finally {
                            // Closes the connection's stream whether decoding succeeded or threw.
                            in.close();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Background image not loaded: " + urls[0], e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Bitmap background) {
                    // The bitmap may be null here after a failed fetch; show handles that case.
                    show(background);
                }
            }.execute(mBackground);
        }

        void show(Bitmap background) {
            // Fills the notification_custom layout: title and message are always set, while the
            // icon and background views are only overwritten when a bitmap exists, otherwise they
            // keep what the layout defines.
            RemoteViews views = new RemoteViews(mLoad.mContext.getPackageName(), R.layout.notification_custom);
            views.setTextViewText(R.id.notification_text_title, mLoad.mTitle);
            views.setTextViewText(R.id.notification_text_message, mLoad.mMessage);
            if (mLoad.mLargeIcon != null) {
                views.setImageViewBitmap(R.id.notification_img_icon, mLoad.mLargeIcon);
            }
            if (background != null) {
                views.setImageViewBitmap(R.id.notification_img_background, background);
            }
            // The custom view sits on the base builder, so the small icon, click intent, colour
            // and auto-cancel from Load still apply.
            mLoad.show(mLoad.builder().setCustomContentView(views).build());
        }
    }
}
