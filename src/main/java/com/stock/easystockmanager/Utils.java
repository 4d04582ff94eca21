/*
 * Static helpers shared by the activities. They show and hide the soft keyboard, play a raw sound,
 * and read and write integer settings in the default SharedPreferences. They also show titled
 * message dialogs through EZDialog and convert bitmaps to and from byte arrays.
 */
package com.stock.easystockmanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;

import spencerstudios.com.ezdialoglib.EZDialog;
import spencerstudios.com.ezdialoglib.EZDialogListener;

public class Utils {

    public enum Title {MALE, FEMALE };
    private Context context;

    public Utils(Context context)
    {
        this.context = context;
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus in the activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focus is requested first and the show call is posted 200 ms later, giving the field time to
     * take focus before the input method is asked to open.
     */
    public static void showKeyboard(final Context context, final EditText ettext) {
        ettext.requestFocus();
        // Delay the show for a bit.
        ettext.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ettext, 0);
            }
        }, 200);
    }

    public static void MakeSound(Context context, int sound) {
        // Each call creates a new MediaPlayer, so sounds started close together play over each
        // other instead of queuing.
        MediaPlayer mp = MediaPlayer.create(context, sound);
        // the player is released once the sound has played, so its native resources go back
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    public static void SavePrefInt(Context context, String key, int value){
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(key, value);

        // commit blocks until the value is stored; GetPrefInt reads the same default preferences
        // file.
        editor.commit();
    }

    public static int GetPrefInt(Context context, String key, int defaultVal){
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        return preferences.getInt(key, defaultVal);
    }

    /**
     * The three dialog helpers differ only in title and header colour. Their OK listeners are
     * empty, so pressing OK runs no extra code.
     */
    public static void ShowMessageDialog(Context context, String msg){
        new EZDialog.Builder(context)
                .setTitle("Notice")
                .setHeaderColor(Color.LTGRAY)
                .setMessage(msg)
                .setPositiveBtnText(context.getString(android.R.string.ok))
                .setCancelableOnTouchOutside(true)
                .OnPositiveClicked(new EZDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();
    }

    public static void ShowErrorMessageDialog(Context context, String msg){
        new EZDialog.Builder(context)
                .setTitle("Error")
                .setHeaderColor(Color.RED)
                .setMessage(msg)
                .setPositiveBtnText(context.getString(android.R.string.ok))
                .setCancelableOnTouchOutside(true)
                .OnPositiveClicked(new EZDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();
    }

    public static void SuccessMessageDialog(Context context, String msg){
        new EZDialog.Builder(context)
                .setTitle("Success!")
                .setMessage(msg)
                .setHeaderColor(Color.GREEN)
                .setPositiveBtnText(context.getString(android.R.string.ok))
                .setCancelableOnTouchOutside(true)
                .OnPositiveClicked(new EZDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                })
                .build();
    }

    public static Bitmap BitmapFromByte(byte[] bytes){
        // Reverses convertBitmapToByteArray. decodeByteArray returns null when the bytes are not a
        // decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] convertBitmapToByteArray(Bitmap bm){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and a round trip through
        // BitmapFromByte keeps every pixel.
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteData = stream.toByteArray();
        return byteData;
    }


}
