package mch.pavel.calculator;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the night-mode switch in its own preferences file.
 */
public class SharedPref {

    SharedPreferences mySharedPref;

    public SharedPref(Context context){
        // Separate from the activity's getPreferences file that holds the expression.
        mySharedPref = context.getSharedPreferences("filename",Context.MODE_PRIVATE);
    }

    //This is a method used for saving the switch's state.
    public void setNightModeState(Boolean state) {
        SharedPreferences.Editor editor = mySharedPref.edit();
        editor.putBoolean("night",state);
        editor.commit();
    }

    //method which will return the switch state
    public Boolean loadNightModeState (){
        // Defaults to false, so the light theme is used until the switch is turned on.
        return mySharedPref.getBoolean("night",false);
    }
}
