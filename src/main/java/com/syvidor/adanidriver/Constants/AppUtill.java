package com.syvidor.adanidriver.Constants;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtill {
    private static final String TAG = "AppUtill";

    /**
     * Accepts either a JSON object or a JSON array, like the local copies in the screens.
     */
    public static boolean isJSONValid(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns "N/A" for null, "" or "null" in any case; any other value comes back unchanged.
     */
    public static String checkResponce(String strValue) {
        if (strValue == null || strValue.equalsIgnoreCase("") || strValue.equalsIgnoreCase("null")) {
            return "N/A";
        }
        return strValue;
    }

    /** Zero-pads a day or month to two digits: 7 gives "07". */
    public static String convertTwoDegit(int value) {
        return String.format(java.util.Locale.US, "%02d", value);
    }

    public static void showToestMessage(Context context, String strMessage) {
        Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String strMessage) {
        Log.d(TAG, strMessage);
    }
}
