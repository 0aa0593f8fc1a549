/*
 * Robolectric tests drive MainActivity by clicking its buttons and reading the display TextView,
 * checking the expression text, the toasts that refused presses show, night-mode switching through
 * the switch and SharedPref, state kept across a stop or a saved Bundle, and the double-press back
 * exit. JUnit builds a new test-class instance for each test, so each test starts from a freshly
 * set-up activity. Some tests replace that activity with one rebuilt from a restart intent or a
 * Bundle, and later helper calls then act on the new instance.
 */
package mch.pavel.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() runs create, start and resume; the controller is kept so tests can stop, destroy or
     * save the state of this first instance.
     */
    private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    /**
     * Reassigned by tests that rebuild the activity; type and assertRefused always use whatever
     * instance it holds.
     */
    private MainActivity activity = controller.get();

    /** Presses the buttons in order and returns what the display then shows. */
    private String type(int... buttons) {
        // With no ids this clicks nothing, so type() just reads the current display.
        for (int id : buttons) activity.findViewById(id).performClick();
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    /** Clears the display, presses the buttons and checks that they end in the given toast. */
    private void assertRefused(int message, int... buttons) {
        // Clearing first makes each refusal start from an empty display, independent of earlier
        // cases.
        type(R.id.buttonClean);
        // Resetting ensures an older toast cannot satisfy the check; if the presses show no toast,
        // the latest text is null and the assertion fails.
        ShadowToast.reset();
        type(buttons);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsInTheLightThemeAndCalculatesWithItsButtons() {
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        // 12+3 gives 15, shown without a fraction.
        assertEquals("15", type(R.id.button1, R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonResult));
    }

    @Test
    public void digitsAppendAndALoneZeroTakesNoSecond() {
        // The second zero is ignored, so the display stays "0".
        assertEquals("0", type(R.id.button0, R.id.button0));
        type(R.id.buttonClean);
        assertEquals("1234567890", type(R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button0));
    }

    @Test
    public void pointAppendsOncePerOperand() {
        // The operator resets the point rule, so the second operand may take its own point.
        assertEquals("1.5+2.", type(R.id.button1, R.id.buttonPoint, R.id.button5, R.id.buttonPlus,
                R.id.button2, R.id.buttonPoint));
    }

    @Test
    public void plusAppendsAndChains() {
        assertEquals("5+", type(R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonPlus));
    }

    @Test
    public void minusStartsNegativesAndChains() {
        assertEquals("-", type(R.id.buttonMinus));
        // After "-5×", minus is taken as the sign of the second operand rather than as a new
        // operator.
        assertEquals("-5×-", type(R.id.button5, R.id.buttonMultiply, R.id.buttonMinus));
        type(R.id.buttonClean);
        // The second minus evaluates 7-2 to 5, then appends itself.
        assertEquals("5-", type(R.id.button7, R.id.buttonMinus, R.id.button2, R.id.buttonMinus));
        // The chained operand takes its own point: 1+1.5 gives 2.5, and 2.5-2.5 can be typed.
        type(R.id.buttonClean);
        assertEquals("2.5-", type(R.id.button1, R.id.buttonPlus, R.id.button1, R.id.buttonPoint, R.id.button5,
                R.id.buttonMinus));
        // 2.5-2.5 is 0, shown as a whole number.
        assertEquals("0", type(R.id.button2, R.id.buttonPoint, R.id.button5, R.id.buttonResult));
    }

    @Test
    public void multiplyAppendsAndChains() {
        assertEquals("6×", type(R.id.button2, R.id.buttonMultiply, R.id.button3, R.id.buttonMultiply));
    }

    @Test
    public void divideAppendsAndChains() {
        assertEquals("4÷", type(R.id.button8, R.id.buttonSplit, R.id.button2, R.id.buttonSplit));
    }

    @Test
    public void equalsShowsWholeResultsWithoutFractionAndOthersToThreeDigits() {
        // 2÷3 is 0.666…, rounded to three digits as 0.667.
        assertEquals("0.667", type(R.id.button2, R.id.buttonSplit, R.id.button3, R.id.buttonResult));
        // The result already holds a point, so a second one is refused.
        assertEquals("0.667", type(R.id.buttonPoint));
        type(R.id.buttonClean);
        // 2.5×2 is 5.0, shown as "5".
        assertEquals("5", type(R.id.button2, R.id.buttonPoint, R.id.button5, R.id.buttonMultiply, R.id.button2,
                R.id.buttonResult));
        type(R.id.buttonClean);
        assertEquals("-2", type(R.id.buttonMinus, R.id.button5, R.id.buttonPlus, R.id.button3, R.id.buttonResult));
    }

    @Test
    public void percentDependsOnThePendingOperator() {
        // With no pending operator, percent divides by 100 (50 gives 0.5), and the following point
        // is refused.
        assertEquals("0.5", type(R.id.button5, R.id.button0, R.id.buttonPercent, R.id.buttonPoint));
        // A small result is written out in full, not as "1.0E-4", so its minus is never read as a sign.
        type(R.id.buttonClean);
        // Percent applied twice: 1 gives 0.01, then 0.0001, displayed as "0.00010".
        assertEquals("0.00010", type(R.id.button1, R.id.buttonPercent, R.id.buttonPercent));
        type(R.id.buttonClean);
        // After plus, percent takes that share of the first operand, so 10 becomes 20.0 (10% of
        // 200); the point is then refused.
        assertEquals("200+20.0", type(R.id.button2, R.id.button0, R.id.button0, R.id.buttonPlus, R.id.button1,
                R.id.button0, R.id.buttonPercent, R.id.buttonPoint));
        type(R.id.buttonClean);
        // After multiply, percent only divides by 100, so 10 becomes 0.1.
        assertEquals("50×0.1", type(R.id.button5, R.id.button0, R.id.buttonMultiply, R.id.button1, R.id.button0,
                R.id.buttonPercent));
        // A negative second operand keeps its sign.
        type(R.id.buttonClean);
        assertEquals("5×-0.03", type(R.id.button5, R.id.buttonMultiply, R.id.buttonMinus, R.id.button3,
                R.id.buttonPercent));
    }

    @Test
    public void clearEmptiesTheDisplayAndEveryFlag() {
        // Clear empties the display even mid-expression.
        assertEquals("", type(R.id.button1, R.id.buttonPoint, R.id.button5, R.id.buttonPlus, R.id.buttonClean));
        // The point is accepted again, showing that the point flag was reset.
        assertEquals("3.", type(R.id.button3, R.id.buttonPoint));
        // The operator flag is reset too, so "3" with no operator cannot be evaluated.
        assertRefused(R.string.noresult, R.id.button3, R.id.buttonResult);
    }

    @Test
    public void backspaceDropsTheOperatorOrThePointItDeletes() {
        // Backspace removes the trailing plus, after which multiply is accepted again.
        assertEquals("12", type(R.id.button1, R.id.button2, R.id.buttonPlus, R.id.buttonBackspace));
        assertEquals("12×", type(R.id.buttonMultiply));
        // The first operand gets its point back.
        type(R.id.buttonClean);
        // The point after backspace is refused, so the display stays "1.5".
        assertEquals("1.5", type(R.id.button1, R.id.buttonPoint, R.id.button5, R.id.buttonPlus, R.id.buttonBackspace,
                R.id.buttonPoint));
        type(R.id.buttonClean);
        // Deleting the second operand's point lets that operand take a point again.
        assertEquals("2+3", type(R.id.button2, R.id.buttonPlus, R.id.button3, R.id.buttonPoint,
                R.id.buttonBackspace));
        assertEquals("5.5", type(R.id.buttonPoint, R.id.button5, R.id.buttonResult));
    }

    @Test
    public void nightModeRestartsInTheOtherThemeKeepingTheExpression() {
        type(R.id.button4, R.id.buttonPlus);
        // Toggling the switch saves night mode as true, finishes this activity and starts a new
        // one.
        activity.findViewById(R.id.sw_night).performClick();
        assertTrue(new SharedPref(activity).loadNightModeState());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();

        // Building from the started intent carries "4+" over, so pressing 2 and equals gives 6.
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(R.style.DarkTheme, activity.getThemeResId());
        assertTrue(((Switch) activity.findViewById(R.id.sw_night)).isChecked());
        assertEquals("6", type(R.id.button2, R.id.buttonResult));

        activity.findViewById(R.id.sw_night).performClick();
        assertFalse(new SharedPref(activity).loadNightModeState());
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        // The second restart, back to the light theme, still shows the previous result "6".
        assertEquals("6", type());
    }

    @Test
    public void expressionAndFlagsSurviveAStop() {
        type(R.id.button7, R.id.buttonPlus, R.id.button1, R.id.buttonPoint);
        // The activity is destroyed without saving a Bundle, so the next instance must restore the
        // expression and flags from somewhere other than instance state.
        controller.pause().stop().destroy();
        activity = Robolectric.setupActivity(MainActivity.class);
        // The point is refused because the restored operand already has one.
        assertEquals("7+1.", type(R.id.buttonPoint));
        // 7+1.5 gives 8.5.
        assertEquals("8.5", type(R.id.button5, R.id.buttonResult));
    }

    @Test
    public void instanceStateCarriesTheExpressionToTheNewInstance() {
        type(R.id.button9, R.id.buttonMultiply);
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // The saved "9×" plus 2 gives 18.
        assertEquals("18", type(R.id.button2, R.id.buttonResult));
    }

    @Test
    public void backClosesOnlyOnASecondPressWithinTwoSeconds() throws InterruptedException {
        ShadowToast.reset();
        // The first press only shows the exit toast.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // The activity reads the wall clock, so the window is let run out for real.
        Thread.sleep(2100);
        // After 2.1 seconds this press counts as a first press again, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // The immediate second press closes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusalsShowTheirToasts() {
        // The cases cover a point on an empty display, right after an operator, and a second point
        // in one operand.
        assertRefused(R.string.noCorrect, R.id.buttonPoint);
        assertRefused(R.string.noCorrect, R.id.button5, R.id.buttonPlus, R.id.buttonPoint);
        assertRefused(R.string.noCorrect, R.id.button5, R.id.buttonPoint, R.id.button1, R.id.buttonPoint);
        assertRefused(R.string.noPlus, R.id.buttonPlus);
        // A lone minus cannot be followed by another minus.
        assertRefused(R.string.noMinus, R.id.buttonMinus, R.id.buttonMinus);
        assertRefused(R.string.noMultiply, R.id.buttonMultiply);
        assertRefused(R.string.noSplit, R.id.buttonSplit);
        assertRefused(R.string.noresult, R.id.buttonResult);
        // Equals is refused both on an empty display and after a trailing operator.
        assertRefused(R.string.noresult, R.id.button5, R.id.buttonMinus, R.id.buttonResult);
        assertRefused(R.string.noresult, R.id.buttonPercent);
        // Percent right after divide is refused with noCorrect rather than noresult.
        assertRefused(R.string.noCorrect, R.id.button5, R.id.buttonSplit, R.id.buttonPercent);
    }

    @Test
    public void divisionByZeroLeavesTheTextAndTheDivision() {
        // Dividing by zero shows the infinity toast and leaves "6÷0" in place.
        assertRefused(R.string.infinity, R.id.button6, R.id.buttonSplit, R.id.button0, R.id.buttonResult);
        assertEquals("6÷0", type());
        // Removing the zero and typing 3 gives 6÷3=2.
        assertEquals("2", type(R.id.buttonBackspace, R.id.button3, R.id.buttonResult));
        // A refused division adds no new sign when chaining.
        assertRefused(R.string.infinity, R.id.button6, R.id.buttonSplit, R.id.button0, R.id.buttonPoint,
                R.id.buttonPlus);
        // Chaining plus onto a zero divisor is refused and no plus is appended.
        assertEquals("6÷0.", type());
    }
}
