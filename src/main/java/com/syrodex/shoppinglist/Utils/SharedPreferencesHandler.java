/*
 * Static helpers read and write string, int, float and boolean values in named private preference
 * files, pick the app theme from the default preferences, and send the app database file or a text
 * message through intents. Each call opens the named file itself. The static editor and
 * sharedPreferences fields are overwritten by each call and carry nothing between calls. The
 * static context is set only by the constructor and used only for the failure toast in sendXml.
 */
package com.syrodex.shoppinglist.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.syrodex.shoppinglist.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SharedPreferencesHandler {
    private static Context context;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    private static ArrayList<Uri> uris = new ArrayList<>();
    public static ProgresBarListener progresBarListener;

    public static int getActiveTheme(Context context_at){
        String active_theme;
        SharedPreferences defaultSharedPreferences;
        defaultSharedPreferences=PreferenceManager.getDefaultSharedPreferences(context_at);
        // The theme is stored as a string index and must parse to 0 through 6, matching the seven
        // entries of mThemes; a missing key gives 0, AppThemeBlack.
        active_theme=defaultSharedPreferences.getString("main_theme","0");
        int themeIndex=Integer.parseInt(active_theme);
        int[] mThemes = new int[] {
                R.style.AppThemeBlack,
                R.style.AppThemeWhite,
                R.style.AppThemeGreenLight,
                R.style.AppThemeBlueDark,
                R.style.AppThemeVioletDark,
                R.style.AppThemePinkLight,
                R.style.AppThemeRedDark,
        };
        return mThemes[themeIndex];
    }

    /**
     * The only place the static context is set; each new instance replaces it for all callers.
     */
    public SharedPreferencesHandler(Context mcontext) {
        context=mcontext;

    }

    public static void editSharedPreferences(Context context_at, String fileName, String[] arrayName, String[] value){
        // Each key is written with the value at the same index, so value must be at least as long
        // as arrayName; keys {a,b} with {x,y} store a=x and b=y. apply after each put queues the
        // edits so far, and the final commit writes them synchronously.
        int preferenceCounter=0;
            editor=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            for (String string: arrayName) {
                editor.putString(arrayName[preferenceCounter], value[preferenceCounter]).apply();
                preferenceCounter ++;
            }
            editor.commit();
    }

    /**
     * The single-key string and int variants write asynchronously through apply only.
     */
    public static void editSharedPreferences(Context context_at, String fileName, String key, String value){
        editor=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value).apply();
    }

    public static void editSharedPreferences(Context context_at, String fileName, String key, int value){
        editor=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).apply();
    }

    public static void editBooleanSharedPreferences(Context context_at,String fileName,  String key, boolean value){
        editor=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).apply();
        editor.commit();
    }

    /**
     * A missing key reads as false; the next overload takes its default from the caller.
     */
    public static boolean getBooleanSharedPreferences(Context context_at,String fileName,  String key){
        sharedPreferences=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    public static boolean getBooleanSharedPreferences(Context context_at,String fileName,  String key, boolean boolDefualt){
        sharedPreferences=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, boolDefualt);
    }

    public static String getStringFromSharedPreferences(Context context_at, String fileName, String key, String defaultValue){
        sharedPreferences=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Same index pairing as the string-array overload, storing ints; value must be at least as
     * long as arrayName.
     */
    public static void editSharedPreferences(Context context_at, String fileName, String[] arrayName, int[] value){
        int preferenceCounter=0;
        editor=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (String string: arrayName) {
            editor.putInt(arrayName[preferenceCounter], value[preferenceCounter]).apply();
            preferenceCounter ++;
        }
        editor.commit();
    }

    /**
     * Same index pairing again, storing floats.
     */
    public static void editSharedPreferences(Context context_at, String fileName, String[] arrayName, float[] value){
        int preferenceCounter=0;
        editor=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (String string: arrayName) {
            editor.putFloat(arrayName[preferenceCounter], value[preferenceCounter]).apply();
            preferenceCounter ++;
        }
        editor.commit();
    }

    /**
     * Missing int and float keys read as 0.
     */
    public static int getIntFromSharedPreferences(Context context_at, String fileName, String key){
        sharedPreferences=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static float getFloatFromSharedPreferences(Context context_at, String fileName, String key){
        sharedPreferences=context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sharedPreferences.getFloat(key,0.0f);
    }
    /**
     * Removing an absent key leaves the file unchanged.
     */
    public static void deleteSharedPrefprences(Context context_at, String fileName, String key){
        SharedPreferences options = context_at.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor=options.edit();
        editor.remove(key).apply();
    }


    /**
     * Copies the app database file into files/shared_folder, then shares it through the
     * FileProvider authority with a send-multiple intent that carries the message as its text.
     * The static uris list is cleared on each call, so each send attaches the file once.
     */
    public static void sendXml(Context context, String message) throws IOException {
        String[] TO = {"reports@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);



        // mkdir creates only this one folder, which suffices because getFilesDir already exists.
        File expenseMain = new File(context.getFilesDir()+"/shared_folder");
        if (!expenseMain.exists()) expenseMain.mkdir();

        // The database sits in the databases folder beside files under the app's data directory;
        // the copy in shared_folder is the one the FileProvider exposes.
        File preference = new File(context.getFilesDir().getParent() + "/databases/PremiumBudzetDb");


        File send_preference = new File(context.getFilesDir() + "/shared_folder/PremiumBudzetDb");
        copyFileToShared(preference, send_preference);

        // The authority must match a FileProvider declared for the app and send_preference must
        // lie in a path it shares, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "com.syrodex.premiumbudget", send_preference);
        uris.clear();
        uris.add(contentUri);

        try {
            emailIntent.setType("*/*");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Izvestaj");
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            emailIntent.putExtra(Intent.EXTRA_STREAM, uris);

            // When no app can handle the intent, nothing starts and nothing is shown.
            if (emailIntent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(emailIntent);

        } catch (Throwable t) {
            // Uses the static context from the constructor, not this method's context parameter.
            Toast.makeText(SharedPreferencesHandler.context,
                    "Can not send mail !!! \n Try again later !!!", Toast.LENGTH_LONG).show();

        }
    }

    public static void sendMessage(Context ctx, String msg, String subject){
        Intent sharingIntent=new Intent();
        sharingIntent.setType("text/plain");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT,msg);
        // Started without a resolve check, so with no text/plain handler startActivity throws
        // ActivityNotFoundException.
        ctx.startActivity(sharingIntent);
    }

    /**
     * Overwrites dst with src in 1 KB chunks; a missing src throws FileNotFoundException before
     * dst is opened.
     */
    private static void copyFileToShared(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {

                byte[] buffer = new byte[1024];


                int read;
                // read returns -1 at end of file, ending the loop; only the bytes read are
                // written, so a short last chunk is copied exactly.
                while ((read = inStream.read(buffer)) > 0) {

                    outStream.write(buffer, 0, read);

                }


            } finally {
                // The nested finally blocks close both streams even when a read or write fails,
                // output first and then input.
                outStream.close();
            }
        } finally {
            inStream.close();

        }
    }

    /**
     * Callbacks for a progress display and backup results, held in the public static
     * progresBarListener field.
     */
    public interface ProgresBarListener{
        void onProgresBarShow();
        void onRetreiveSuccess(String token);
        void onBackUpSuccess();
    }
}
