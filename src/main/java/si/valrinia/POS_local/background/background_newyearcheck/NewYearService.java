/*
 * Foreground service that runs a check every CHECK_INTERVAL milliseconds on a Handler and opens
 * NewYearActivity when NewYearArchiveChecker says a year needs archiving. A hasTransitioned flag,
 * kept in the same "AppPrefs" file, is cleared on each creation and set after a launch. As a
 * result the screen opens at most once in each service lifetime. When the order store holds no
 * orders, the service records the previous year as archived and stops itself before any check is
 * scheduled.
 */
package si.valrinia.POS_local.background.background_newyearcheck;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Calendar;

import si.valrinia.POS_local.R;
import si.valrinia.POS_local.data.sqlite.OrderStore;

public class NewYearService extends Service {

        private static final String CHANNEL_ID = "NewYearServiceChannel";
        /**
         * Poll period in milliseconds; 60000 is one minute.
         */
        private final long CHECK_INTERVAL = 60000;
        private Handler handler;
        private SharedPreferences preferences;
        private NewYearArchiveChecker archiveChecker;
        private Runnable runnable;

        @Override
        public void onCreate() {
            super.onCreate();
            handler = new Handler();
            preferences = getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
            archiveChecker = new NewYearArchiveChecker(this);

            // Cleared before anything else, so each new creation of the service may prompt again
            // even if an earlier run already opened the screen.
            setHasTransitioned(false);

            // Called at once in onCreate because Android expects a service started in the
            // foreground to call startForeground promptly.
            startForeground(1, createNotification());
            if (checkEmptyDatabase()) {
                Log.e("NewYearService", "Database is empty.");
                archiveChecker.initializeForEmptyDatabase();
                // Returning here means runnable is never created or posted, so no checks run.
                stopSelf();
                return;
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    checkDateAndTransition();
                    // Reschedules itself after each check, so checks repeat until onDestroy
                    // removes the callback.
                    handler.postDelayed(this, CHECK_INTERVAL);
                }
            };
            handler.post(runnable);
        }

        private Notification createNotification() {
            Notification notification;

            // Android O and later require a channel before a notification can be posted; creating
            // a channel whose id already exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "New Year Service", NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = getSystemService(NotificationManager.class);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
                notification = new Notification.Builder(this, CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setPriority(Notification.PRIORITY_LOW)
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setContentTitle("")
                        .setContentText("")
                        .setPriority(Notification.PRIORITY_LOW)
                        .build();
                notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            }

            return notification;
        }

        private boolean checkEmptyDatabase() {
            // True when the store's list of all orders is empty; every order is loaded just to
            // make this test.
            return OrderStore.Factory.getStore(this).getAllOrders().isEmpty();
        }

        private void checkDateAndTransition() {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            boolean hasTransitioned = preferences.getBoolean("hasTransitioned", false);
            int lastArchivedYear = archiveChecker.getLastArchivedYear();

            Log.e("NewYearService", "NewYearService is Running. currentYear: " + currentYear + ", lastArchivedYear: " + lastArchivedYear);

            boolean shouldPromptForArchive = NewYearArchiveChecker.shouldPromptForArchive(currentYear, lastArchivedYear, hasTransitioned);
            if (shouldPromptForArchive) {
                goToNewYearActivity();
                // Set after the launch so that later polls in this lifetime get false from
                // shouldPromptForArchive.
                setHasTransitioned(true);
            }
        }

        private void goToNewYearActivity() {
            Intent intent = new Intent(this, NewYearActivity.class);
            // NEW_TASK is required to start an activity from a service context; CLEAR_TASK clears
            // the task the activity opens into.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }


        private void setHasTransitioned(boolean value) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("hasTransitioned", value);
            editor.apply();
        }


        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // START_STICKY asks the system to recreate the service after it is killed, which runs
            // onCreate again and resets hasTransitioned.
            return START_STICKY;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            stopForeground(true);
            Log.e("NewYearService", "NewYearService stopped.");
        }
    }
