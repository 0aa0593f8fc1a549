package mch.pavel.calculator;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private String type(int... buttons) {
        for (int id : buttons) activity.findViewById(id).performClick();
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void startsAndCalculatesWithItsButtons() {
        assertEquals("15", type(R.id.button1, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonResult));
    }
}
