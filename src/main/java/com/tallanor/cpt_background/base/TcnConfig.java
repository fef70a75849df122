/*
 * Reads one value from the JSON that TcnShareData saves, using the nine fixed valueNN keys.
 */
package com.tallanor.cpt_background.base;

import com.tallanor.cpt_dialog.utils.TcnShareData;

import org.json.JSONException;
import org.json.JSONObject;

public class TcnConfig {
    public static final String SaveTitleNumber[] = {"title01", "title02", "title03", "title04", "title05", "title06", "title07", "title08", "title09"};
    public static final String SaveValueNumber[] = {"value01", "value02", "value03", "value04", "value05", "value06", "value07", "value08", "value09"};
    public static final String SaveMaxNumber = "MaxNumber";

    /**
     * @param number 0,1,2,3,4,5,6,7,8
     */
    public static String getValue(int number) {
        // Stays empty when the key is missing or the JSON cannot be parsed; number 2 reads key
        // value03, and a number outside 0 to 8 throws because only JSONException is caught.
        String valueString = "";
        String json = TcnShareData.getInstance().getSaveJson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            valueString = jsonObject.optString(SaveValueNumber[number], "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return valueString;
    }
}
