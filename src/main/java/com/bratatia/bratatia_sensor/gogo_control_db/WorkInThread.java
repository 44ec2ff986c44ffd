/*
 * Runs a subclass's doWork on a background thread while optionally showing one progress dialog
 * shared by every instance. It reports the outcome on the thread that called start. Callers chain
 * setters, then call start; start creates a Handler, shows the dialog if the Activity is alive,
 * and launches the worker. The worker posts SUCCESS or FAIL with an error code, and the handler
 * calls the listener and dismisses the dialog.
 */
package com.bratatia.bratatia_sensor.gogo_control_db;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.bratatia.bratatia_sensor.R;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

public abstract class WorkInThread
{
    /**
     * FAIL messages carry one of these codes in arg1, and it reaches the listener as retCode.
     */
    public static final int NOT_REACH = 19997;
    public static final int NOT_RESP = 19998;
    public static final int RESP_ERROR = 19995;
    public static final int USER_CANCEL = 19996;
    public static final int UNKNOWN = 19999;
    public static final int JSON_ERROR = 152;

    /**
     * Message what values are these ordinals. valueOf(int) throws IllegalArgumentException for any
     * other what, so the handler accepts only messages this class sends.
     */
    private enum WHAT
    {
        SUCCESS, FAIL;

        public static WHAT valueOf(int ordinal)
        {
            for (WHAT what : WHAT.values())
            {
                if (what.ordinal() == ordinal)
                {
                    return what;
                }
            }
            throw new IllegalArgumentException("illegal ordinal - " + ordinal);
        }
    }

    public interface OnResultListener
    {
        public boolean onSuccess(int identifier, Bundle data);
        public void onFail(int identifier, int retCode, String retMsg);
    }

    private Bundle data;
    /**
     * Defaults: a dialog is shown, a new start replaces any earlier dialog, back does nothing, and
     * the work lasts at least 100 ms.
     */
    private boolean progress = true;
    private boolean continuous = false;
    private boolean calcelable = false;
    private String title;
    private String message;
    private Long minTime = 100l;
    private Thread mThread;
    private Context context;
    private OnResultListener listener;
    private int identifier;
    private Handler handler;
    /**
     * Static, so any instance's start or result can dismiss a dialog shown for another.
     * hideProgressDialog clears it from outside.
     */
    private static ProgressDialog dlg = null;

    /**
     * context is cast to Activity whenever a dialog is involved and supplies the error strings, so
     * it should be an Activity.
     */
    protected WorkInThread(Context context, int what, OnResultListener listener)
    {
        this.context = context;
        this.identifier = what;
        this.listener = listener;
    }

    public WorkInThread setData(Bundle data)
    {
        this.data = data;
        return this;
    }

    public WorkInThread setProgress(boolean show)
    {
        this.progress = show;
        return this;
    }

    public WorkInThread setContinuous(boolean conti)
    {
        this.continuous = conti;
        return this;
    }

    public WorkInThread setCancelable(boolean cancel)
    {
        this.calcelable = cancel;
        return this;
    }

    public WorkInThread setTitle(String title)
    {
        this.title = title;
        return this;
    }

    public WorkInThread setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public WorkInThread setMinTime(long minTime)
    {
        this.minTime = minTime;
        return this;
    }

    /**
     * Dismiss errors are only printed, and the reference is cleared only when the dialog is
     * showing.
     */
    public static void hideProgressDialog()
    {
        if (dlg != null && dlg.isShowing())
        {
            try
            {
                dlg.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            dlg = null;
        }
    }




    public void start()
    {

        // new Handler() binds to the current thread's Looper, so start must be called on a Looper
        // thread. Listener callbacks then run on that thread.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                String errmsg = null;
                switch (WorkInThread.WHAT.valueOf(msg.what))
                {
                    case FAIL:
                        errmsg = (String) msg.obj;
                        // The listener is told first; the dialog is dismissed afterwards.
                        onFail(msg.arg1, errmsg);
                        if (progress)
                        {
                            if (dlg != null && dlg.isShowing())
                            {
                                // The dialog is only dismissed while the Activity is alive.
                                // Otherwise dlg is cleared and handleMessage returns early.
                                if(context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
                                {
                                    try
                                    {
                                        dlg.dismiss();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    dlg = null;
                                }
                                else
                                {
                                    // The screen is gone: drop its dialog so it is not kept.
                                    dlg = null;
                                    return;
                                }
                            }
                        }
                        break;

                    case SUCCESS:
                        // If the listener returns false, the handler returns without dismissing,
                        // so the dialog stays up. A following start with continuous true then
                        // reuses it.
                        if(onSuccess())
                        {
                            if (progress)
                            {
                                if (dlg != null && dlg.isShowing())
                                {
                                    if(context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
                                    {
                                        try
                                        {
                                            dlg.dismiss();
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        dlg = null;
                                    }
                                    else
                                    {
                                        dlg = null;
                                        return;
                                    }

                                }
                            }
                        }
                        else
                        {
                            return;
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        if (progress)
        {
            // Without continuous, a leftover dialog from an earlier task is dismissed and a fresh
            // one built. With continuous, a showing dialog is reused and only its message and key
            // listener change.
            if (!continuous)
            {
                if (dlg != null && dlg.isShowing())
                {
                    try
                    {
                        dlg.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    dlg = null;
                }
            }
            if (dlg == null)
            {
                dlg = new ProgressDialog(context);
            }
            dlg.setMessage(message);
            dlg.setCanceledOnTouchOutside(false);
            // The dialog can never be cancelled directly, so the back key works only through the
            // key listener below.
            dlg.setCancelable(false);

            if (calcelable)
            {
                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                    {
                        // Only a back-key release interrupts the worker. Every other key event,
                        // including the back press itself, returns true and is consumed.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
                        {
                            // Read once: the worker clears mThread when it ends.
                            Thread thread = mThread;
                            if (thread != null && thread.isAlive())
                            {
                                thread.interrupt();
                            }
                            return (false);
                        }
                        return (true);
                    }
                });
            }
            else
            {
                dlg.setOnKeyListener(null);
            }

            // If show throws, the error is printed and the work still starts.
            if(context != null && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
            {
                try
                {
                    dlg.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // the screen is gone, so the work is not started
                return;
            }
        }

        // Taken after the dialog is shown, so minTime counts from here.
        final long start = System.currentTimeMillis();

        mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    WorkInThread.this.doWork(data);

                    if (minTime != null)
                    {
                        long stop = System.currentTimeMillis();
                        // Pads short work so the dialog stays up at least minTime: work that took
                        // 30 ms with minTime 100 sleeps another 70 ms.
                        if ((stop - start) < minTime)
                        {
                            try
                            {
                                Thread.sleep(minTime - (stop - start));
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                                // An interrupt during this padding reports USER_CANCEL even though
                                // doWork already finished.
                                handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.USER_CANCEL, 0, context.getResources().getString(R.string.user_cancel_error)));

                                return;
                            }
                        }
                    }

                    handler.sendEmptyMessage(WorkInThread.WHAT.SUCCESS.ordinal());
                }
                catch (SocketTimeoutException e)
                {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.NOT_RESP, 0, context.getResources().getString(R.string.not_response_server)));
                }
                catch (ConnectException e)
                {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.NOT_REACH, 0, context.getResources().getString(R.string.not_connect_server)));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Both JSON parsing failures share JSON_ERROR and the generic error text.
                    handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.JSON_ERROR, 0, context.getResources().getString(R.string.not_known_error)));
                }
                //Json->java 변환과정에서 problem이 생기면 뿜어낼 에러
                catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.JSON_ERROR, 0, context.getResources().getString(R.string.not_known_error)));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // Remaining interrupted I/O, typically caused by the back-key interrupt, maps
                    // to USER_CANCEL. Any other I/O error maps to UNKNOWN.
                    if (e instanceof InterruptedIOException)
                    {
                        handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.USER_CANCEL, 0, context.getResources().getString(R.string.user_cancel_error)));
                    }
                    else
                    {
                        handler.sendMessage(handler.obtainMessage(WorkInThread.WHAT.FAIL.ordinal(), WorkInThread.UNKNOWN, 0, context.getResources().getString(R.string.not_known_error)));
                    }
                }
                finally
                {
                    // Cleared on every exit, so the back-key listener finds no live thread to
                    // interrupt.
                    mThread = null;
                }
            }
        });

        mThread.start();
    }

    private boolean onSuccess()
    {
        // Without a listener, success counts as handled and the dialog is dismissed.
        if(listener != null)
            return listener.onSuccess(identifier, data);
        else
            return true;
    }

    private void onFail(int code, String message)
    {
        // Without a listener, failures are silently dropped.
        if(listener != null)
            listener.onFail(identifier, code, message);
    }

    /**
     * Runs on the worker thread. The Bundle from setData is the same object later passed to the
     * listener's onSuccess, so results placed in it reach the caller. Checked exceptions thrown
     * here become the FAIL codes above.
     */
    public abstract void doWork(Bundle data) throws IOException, JSONException;
}
