/*
 * Shows and hides a single app-wide progress dialog kept in a static field, and shows error
 * toasts. Opening a dialog always closes the one currently tracked first, so at most one is
 * tracked at a time. The ...OnUiThread variants and displayError post their work through
 * Activity.runOnUiThread, so they can be called from background threads. fakeWait shows the
 * dialog, sleeps on a new thread, then closes it on the UI thread, optionally calling a callback
 * first.
 */
package si.valrinia.POS_local.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class ApplicationStatusDisplayer {

    /**
     * Holds the only progress dialog this class tracks. progressOpen overwrites it, and
     * progressClose clears it to null.
     */
    private static ProgressDialog PROGRESS;

    public static void progressOpenOnUiThread(final Activity ctx, final String title, final String msg){
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApplicationStatusDisplayer.progressOpen(ctx, title, msg);
            }
        });
    }

    /**
     * This runs directly on the calling thread, because it creates and shows a dialog. Background
     * callers should use progressOpenOnUiThread instead.
     */
    public static ProgressDialog progressOpen(final Activity ctx, String title, String msg){
        // Closing first keeps an earlier dialog from staying on screen after its reference has
        // been overwritten.
        progressClose();
        PROGRESS = new ProgressDialog(ctx);
        PROGRESS.setTitle(title);
        PROGRESS.setMessage(msg);
        // The user cannot cancel the dialog; it stays until progressClose runs.
        PROGRESS.setCancelable(false);
        PROGRESS.setIndeterminate(true);
        PROGRESS.show();
        return PROGRESS;
    }

    public static ProgressDialog prosimoPocakajte(Activity ctx, String msg){
        return progressOpen(ctx,"Prosimo počakajte...", msg);
    }

    public interface Callback{
        void onFinish();
    }

    /**
     * The wait is done by a sleeping thread, not by real work. For example, with waitms of 1500
     * the dialog shows for about 1.5 seconds.
     */
    public static void fakeWait(final Activity ctx, final String s, final int waitms){
        progressOpenOnUiThread(ctx, "", s);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(waitms);
                    // The close is posted in both the normal and the exception path, so an
                    // interrupted sleep still removes the dialog.
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationStatusDisplayer.progressCloseOnUiThread(ctx);
                        }
                    });
                }catch (Exception ex){
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationStatusDisplayer.progressCloseOnUiThread(ctx);
                        }
                    });
                }
            }
        });
        th.start();
    }

    /**
     * Same as the three-argument fakeWait, except that the callback runs on the UI thread just
     * before the close is requested. A null callback is skipped.
     */
    public static void fakeWait(final Activity ctx, final String s, final int waitms, final Callback callback){
        progressOpenOnUiThread(ctx, "", s);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    Thread.sleep(waitms);
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Because the callback runs before the close is posted, it can still
                            // see the tracked dialog.
                            if(callback!=null) callback.onFinish();
                            ApplicationStatusDisplayer.progressCloseOnUiThread(ctx);
                        }
                    });
                }catch (Exception ex){
                    ctx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(callback!=null) callback.onFinish();
                            ApplicationStatusDisplayer.progressCloseOnUiThread(ctx);
                        }
                    });
                }
            }
        });
        th.start();
    }

    public static void progressCloseOnUiThread(final Activity ctx){
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressClose();
            }
        });
    }

    /**
     * The null check makes repeated calls harmless. Only the dialog currently tracked is
     * dismissed.
     */
    public static void progressClose(){
        if(PROGRESS!=null) {
            PROGRESS.dismiss();
            PROGRESS=null;
        }
    }

    /**
     * The toast is posted to the UI thread, so this can be called from any thread.
     */
    public static void displayError(final Activity ctx, final String error){
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ctx, error, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

}
