/*
 * Wraps one private SharedPreferences file named by PREF_FILE, with static typed getters and
 * setters for settings, saved links, timers, credentials and service state. Every setter opens the
 * file, edits one key and calls apply(), so the in-memory value changes at once while the disk
 * write happens in the background. Every getter reads the same file with a fixed default: an empty
 * string, 0, false, or the caller's value. A setter and its getter must use the same key string;
 * if they differ, the getter silently returns its default. The generic set/get methods accept any
 * key, and the login helpers are built on them.
 */
package com.caldevan.upvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;


public class SharedPreferenceHelper {

    /**
     * Every method reads and writes this one file name, so changing it would leave all previously
     * saved values under the old name, where nothing reads them.
     */
    private static final String PREF_FILE = "PREF";



    /**
     * Sets a shared preference string.
     *
     * @param context context to get shared preferences from OS
     * @param key     key to reference shared preference
     * @param value   value to set shared preference
     */
    public static void setSharedPreferenceString(Context context,
                                                 String key, String value) {

        // MODE_PRIVATE limits the file to the calling app. getSharedPreferences hands back the
        // same instance for a given name, so repeating this lookup in each method is cheap.
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() updates memory at once and writes to disk asynchronously without reporting
        // failure, so a getter called next in this process already sees the value.
        editor.apply();
    }

    /**
     * Stores the value under the key "counter", which getCurrentCountery reads back.
     */
    public static void setCurrentCountery(Context context,
                                                 String counter) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("counter", counter);
        editor.apply();
    }

    public static String getCurrentCountery(Context context){
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        // Returns "" when nothing was stored, so callers can't tell an unset value from a saved
        // empty string.
        return prefs.getString("counter","");

    }

    /**
     * Saved under "main_url"; getMainUrl returns "" until this has been called.
     */
    public static void setMainUrl(Context context,
                                          String url) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("main_url", url);
        editor.apply();
    }

    public static String getMainUrl(Context context){
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        return prefs.getString("main_url","");

    }

    /**
     * Reads the long under "CONNECTION_TIME", which setConnectionTime writes; 0 means either never
     * set or explicitly stored as 0.
     */
    public static long getConnectionTime(Context context){
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);

        // getLong throws ClassCastException if this key was ever written with another type, for
        // example through setSharedPreferenceInt.
        return prefs.getLong("CONNECTION_TIME", 0);

    }

    /**
     * Shares the key "currentdate" with setCurrentDate. The value is kept as an opaque string and
     * is not parsed here.
     */
    public static String getCurrentDate(Context context){

        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("currentdate","");
    }

    public static void setCurrentDate(Context context,String currentdate) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("currentdate", currentdate);
        editor.apply();
    }

    /**
     * Stores under "hh". This, setMM and setSS are three separate apply() calls, so a reader on
     * another thread between them may see a mix of old and new values.
     */
    public static void setHH(Context context,long hh) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("hh", hh);
        editor.apply();
    }

    public static void setMM(Context context,long mm) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("mm", mm);
        editor.apply();
    }

    public static void setSS(Context context,long ss) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("ss", ss);
        editor.apply();
    }

    /**
     * getHH, getMM and getSS each return 0 when their key is absent.
     */
    public static long getHH(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getLong("hh",0);
    }
    public static long getMM(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getLong("mm",0);
    }
    public static long getSS(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getLong("ss",0);
    }


    /**
     * The key "LoginUrl" is case-sensitive and must match setLoginUrl exactly.
     */
    public static String getLoginUrl(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("LoginUrl","");
    }

    /**
     * Written under "CONNECTION_TIME", the same key getConnectionTime reads.
     */
    public static void setConnectionTime(Context context,long value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("CONNECTION_TIME", value);
        editor.apply();
    }

    public static void setLoginUrl(Context context,String value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        // Overwrites any earlier value. Passing null removes the key, so getLoginUrl returns ""
        // again.
        editor.putString("LoginUrl", value);
        editor.apply();
    }

    public static String getForgetUrl(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("ForgetUrl","");
    }

    public static void setForgetUrl(Context context,String value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ForgetUrl", value);
        editor.apply();
    }

    /**
     * Follows the same pattern as the other URL getters: a fixed string key ("SupportUrl") and an
     * empty default.
     */
    public static String getSupportUrl(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("SupportUrl","");
    }

    public static void setSupportUrl(Context context,String value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SupportUrl", value);
        editor.apply();
    }



    /**
     * Stored under the short key "ttl", which getProfileTitle also uses.
     */
    public static void setProfileTitle(Context context,String title) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ttl", title);
        editor.apply();
    }

    public static String getProfileTitle(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("ttl","");
    }

    /**
     * The lowercase "username" and "password" keys are distinct from the uppercase "USERNAME" and
     * "PASSWORD" keys used by setLoggedIn, so isLoggedIn does not read what this pair stores.
     */
    public static void setUsername(Context context,String username){
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username", username);
        editor.apply();
    }

    /**
     * Writes the value exactly as given; getPassword returns it unchanged.
     */
    public static void setPassword(Context context,String password){
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("password", password);
        editor.apply();
    }

    public static String getUsername(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("username","");
    }

    public static String getPassword(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("password","");
    }


    /**
     * The key "churl" pairs with setChargeUrl.
     */
    public static String getChargeUrl(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("churl","");
    }

    public static void setChargeUrl(Context context,String url) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("churl", url);
        editor.apply();
    }

    /**
     * Uses the key "tsurl"; returns "" when unset.
     */
    public static String getTelegramSupport(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("tsurl","");
    }

    public static void setTelegramSupport(Context context,String url) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tsurl", url);
        editor.apply();
    }

    /**
     * Uses the key "tcurl", which is separate from "tsurl" above.
     */
    public static String getTelegramChannel(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("tcurl","");
    }

    public static void setTelegramChannel(Context context,String url) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tcurl", url);
        editor.apply();
    }

    /**
     * The key "wurl" pairs with setWebSiteUrl.
     */
    public static String getWebSiteUrl(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getString("wurl","");
    }

    public static void setWebSiteUrl(Context context,String url) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString("wurl", url);
        editor.apply();
    }


    /**
     * Persisted under "serviced", so the flag outlives the process; it changes only when this
     * setter is called again.
     */
    public static void setIsServiceRunning(Context context,boolean serviceRunning) {
        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("serviced", serviceRunning);
        editor.apply();
    }

    /**
     * Returns false when "serviced" was never written.
     */
    public static boolean getIsServiceRunning(Context context){
        return context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE).getBoolean("serviced",false);
    }







    /**
     * Sets a shared preference integer.
     *
     * @param context context to get shared preferences from OS
     * @param key     key to reference shared preference
     * @param value   value to set shared preference
     */
    public static void setSharedPreferenceInt(Context context,
                                              String key, int value) {

        SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores an int; reading the same key with getLong or getString throws ClassCastException.
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Sets a shared preference boolean.
     *
     * @param context context to get shared preferences from OS
     * @param key     key to reference shared preference
     * @param value   value to set shared preference
     */
    public static void setSharedPreferenceBoolean(Context context,
                                                  String key, boolean value) {

        final SharedPreferences prefs = context.getSharedPreferences(
                PREF_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Convenience method to get shared preference string
     *
     * @param context      context to get shared preferences from OS
     * @param key          key to reference shared preference
     * @param defaultValue value to return if no shared preferences found
     * @return value of shared preference
     */
    public static String getSharedPreferenceString(Context context, String key, String defaultValue) {
        // Returns defaultValue only when the key is absent; a key that holds a value of another
        // type throws ClassCastException instead.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Convenience method to get shared preference integer
     *
     * @param context      context to get shared preferences from OS
     * @param key          key to reference shared preference
     * @param defaultValue value to return if no shared preferences found
     * @return value of shared preference
     */
    public static int getSharedPreferenceInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Convenience method to get shared preference boolean
     *
     * @param context      context to get shared preferences from OS
     * @param key          key to reference shared preference
     * @param defaultValue value to return if no shared preferences found
     * @return value of shared preference
     */
    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defaultValue) {
        // Because the return type is primitive, a missing key can only be detected through the
        // chosen defaultValue.
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * Stores the login credentials and returns true
     *
     * @param context    context for shared preferences
     * @param username user name
     * @param password password
     * @return true
     */
    public static boolean setLoggedIn(final Context context, String username, String password) {
        // The two values are saved through separate apply() calls; isLoggedIn returns true only
        // once both keys hold non-null values.
        setSharedPreferenceString(context, "USERNAME", username);
        setSharedPreferenceString(context, "PASSWORD", password);
        // Always returns true; no write result is checked, because apply() reports none.
        return true;
    }

    /**
     * Clears the stored credentials and selected service on logout
     *
     * @param context context for shared preferences
     * @return true
     */
    public static boolean setLoggedOut(Context context) {
        // Passing null to putString removes the key, so later reads fall back to their defaults.
        // isLoggedIn then sees null and returns false, and getSelectedService returns "".
        setSharedPreferenceString(context, "USERNAME", null);
        setSharedPreferenceString(context, "PASSWORD", null);
        setSharedPreferenceString(context, "LAST_SERVICE", null);
        return true;
    }

    /**
     * Returns if the current user has an active session
     *
     * @param context   context to get shared preferences from OS
     * @return true if currently logged in
     */
    public static boolean isLoggedIn(Context context) {
        // Passes null as the default so that a missing key can be told apart from any stored
        // string; a stored empty username still counts as logged in.
        return getSharedPreferenceString(context,"USERNAME", null) != null &&
                getSharedPreferenceString(context,"PASSWORD", null) != null;
    }

    /**
     * Writes "LAST_SERVICE", the same key that setLoggedOut removes.
     */
    public static void setSelectedService(Context context, String name) {
        setSharedPreferenceString(context, "LAST_SERVICE", name);
    }

    /**
     * Returns "" when unset; the overload below lets the caller choose a different fallback.
     */
    public static String getSelectedService(Context context) {
        return getSharedPreferenceString(context, "LAST_SERVICE", "");
    }

    /**
     * Example: after setLoggedOut, getSelectedService(ctx, "auto") returns "auto".
     */
    public static String getSelectedService(Context context, String defaultIfNone) {
        return getSharedPreferenceString(context, "LAST_SERVICE", defaultIfNone);
    }

    /**
     * "LAST_COUNTRY" is separate from the "counter" key of setCurrentCountery, and setLoggedOut
     * leaves it in place.
     */
    public static void setSelectedCountry(Context context, String country) {
        setSharedPreferenceString(context, "LAST_COUNTRY", country);
    }

    /**
     * Returns "" when no country has been saved.
     */
    public static String getSelectedCountry(Context context) {
        return getSharedPreferenceString(context,"LAST_COUNTRY", "");
    }

}
