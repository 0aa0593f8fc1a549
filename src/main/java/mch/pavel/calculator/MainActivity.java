/*
 * Runs a one-screen calculator that builds a single binary expression as text in a TextView.
 * Digit, point and sign buttons append characters, while boolean flags record which operator is
 * pending and whether the operand being typed already holds a '.'. Pressing result, or pressing a
 * second operator, calls result(), which splits the text at the first sign after index 0,
 * evaluates it and replaces the text with the number, so "2+3" followed by × becomes "5×". The
 * text and flags are written to the activity's preferences on stop, on destroy and before a theme
 * change, read back in onCreate, and mirrored in the instance-state Bundle. A switch stores the
 * night-mode choice through SharedPref and restarts the activity so the other theme applies.
 */
package mch.pavel.calculator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MainActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last back press. It is static, so it lasts as long as the
     * process does, across restarts of this activity, and onBackPressed compares it with the
     * clock.
     */
    private static long back_pressed;
    Button button0, button1, button2, button3, button4, button5, button6, button7, button8, button9;
    ImageButton buttonBackspace;
    Button buttonPercent, buttonPoint, buttonResult, buttonPlus, buttonMinus, buttonClean, buttonSplit, buttonMultiply;
    TextView textView;
    /**
     * spref is this activity's own preference store, used by save() and load(); sharedPref only
     * holds the night-mode choice.
     */
    SharedPreferences spref;
    SharedPref sharedPref;
    /**
     * An operator button sets one of the four operator flags only when none is set or result() has
     * just cleared one, so at most one is true. They are cleared by result(), the clean button or
     * backspace. point is true when the operand being typed has a '.', and lets the point button
     * refuse a second one.
     */
    Boolean plus = false, minus = false, split = false, multiply = false, point = false;
    /**
     * Preference key for the display text; each flag is stored under its own name.
     */
    final String SAVED_TEXT = "saved_text";
    Switch sw_night;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen from the stored night-mode value before super.onCreate and
        // setContentView, because the views are inflated with whatever theme is set at that point.
        sharedPref = new SharedPref(this);
        if (sharedPref.loadNightModeState()==true) {
            setTheme(R.style.DarkTheme);
        }
        else {setTheme(R.style.AppTheme);}
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sw_night = findViewById(R.id.sw_night);
        button0 = findViewById(R.id.button0);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        button7 = findViewById(R.id.button7);
        button8 = findViewById(R.id.button8);
        button9 = findViewById(R.id.button9);
        buttonPercent = findViewById(R.id.buttonPercent);
        buttonPoint = findViewById(R.id.buttonPoint);
        buttonResult = findViewById(R.id.buttonResult);
        buttonPlus = findViewById(R.id.buttonPlus);
        buttonMinus = findViewById(R.id.buttonMinus);
        buttonClean = findViewById(R.id.buttonClean);
        buttonSplit = findViewById(R.id.buttonSplit);
        buttonBackspace = findViewById(R.id.buttonBackspace);
        buttonMultiply = findViewById(R.id.buttonMultiply);
        textView = findViewById(R.id.textView);
        // The switch is set to the stored mode before its listener is attached below. If it were
        // set afterwards, setChecked would fire the listener and restart the activity on every
        // launch.
        if (sharedPref!=null
                && sharedPref.loadNightModeState()) {
            sw_night.setChecked(true);
        }
        // Restores the text and flags that save() wrote. When the system recreates the activity
        // with a Bundle, onRestoreInstanceState runs later and overwrites them.
        load();
        sw_night.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Both branches save the expression first, so the restarted activity, whose
                // onCreate calls load(), shows the same text and flags. The new mode is committed
                // before the restart so that onCreate picks the matching theme.
                if (isChecked==true) {

                    save();
                    sharedPref.setNightModeState(true);

                    restartApp();
                } else{
                    save();
                    sharedPref.setNightModeState(false);
                    restartApp();

                }
            }
        });



        button0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a display that is exactly "0" refuses another zero, so "00" cannot start a
                // number. Any other text, empty included, gets "0" appended.
                if (textView.getText().equals("")==false) {
                    String str = (String) textView.getText();
                    if (str.length() == 1
                            && str.equals("0") == true)

                        textView.setText(textView.getText());
                    else
                        textView.setText(textView.getText() + "0");
                } else
                    textView.setText(textView.getText() + "0");
            }
        });
        // Digits 1 to 9 are appended with no checks, and the point and operator flags are left as
        // they are.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "1");
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "2");
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "3");
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "4");
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "5");
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "6");
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "7");
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "8");
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(textView.getText() + "9");
            }
        });

        // Clean resets the text and every flag, which returns the calculator to its empty starting
        // state.
        buttonClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText("");
                plus = false;
                minus = false;
                split = false;
                multiply = false;
                point = false;
            }
        });


        buttonBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting an operator also clears the operator flags and gives point back to the
                // first operand, and deleting '.' clears point.
                String str = (String) textView.getText();
                char lastChar;
                char prevChar;
                if (str.equals("") == false) {
                    lastChar = str.charAt(str.length() - 1);
                    // prevChar gets 'n' when only one character is left. That is not a sign, so
                    // deleting a lone "-" takes the branch that clears the flags.
                    if (str.length() > 1)
                        prevChar = str.charAt(str.length() - 2);
                    else
                        prevChar = 'n';


                    // Only signs and '.' change the flags; deleting a digit leaves them alone. A
                    // sign right after another sign, such as the '-' in "5×-", is the second
                    // operand's own minus, so deleting it gives "5×" with × still pending.
                    if (lastChar == '+'
                            || lastChar == '×'
                            || lastChar == '÷'
                            || lastChar == '-'
                            || lastChar == '.') {
                        if (lastChar == '.') {
                            point = false;
                        } else if (prevChar != '+'
                                && prevChar != '-'
                                && prevChar != '×'
                                && prevChar != '÷') {
                            plus = false;
                            multiply = false;
                            split = false;
                            minus = false;
                            // The first operand becomes the one being typed again, so point is
                            // recomputed from the text: "2.5+" becomes "2.5" with point true.
                            point = str.contains(".");
                        }
                    }

                    // The last character is removed in every non-empty case, after the flags have
                    // been adjusted from it.
                    textView.setText(str.substring(0, str.length() - 1));


                }
            }
        });

        buttonPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A '.' is refused when the current operand already has one, when the text is
                // empty, or right after a sign. After "5+" a digit is needed first, as in "5+0"
                // and then "5+0.".
                if (point == true) {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noCorrect, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                } else if (textView.getText().equals("") == false) {
                    String str = (String) textView.getText();
                    String lastChar = str.substring(str.length() - 1);
                    if (lastChar.equals("+") == true
                            || lastChar.equals("-") == true
                            || lastChar.equals("×") == true
                            || lastChar.equals("÷") == true) {
                        Toast toast = Toast.makeText(MainActivity.this, R.string.noCorrect, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 300);
                        toast.show();
                    } else {
                        textView.setText(textView.getText() + ".");
                        point = true;
                    }
                } else {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noCorrect, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                }
            }
        });

        buttonResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView.getText().equals("") == false) {

                    // Evaluation needs both a pending operator and a second operand, so "5", "5+"
                    // and empty text all get the noresult message instead.
                    if (plus == true || minus == true || multiply == true || split == true) {


                        String str = (String) textView.getText();
                        String lastChar = str.substring(str.length() - 1);
                        if (lastChar.equals("+") == true
                                || lastChar.equals("-") == true
                                || lastChar.equals("×") == true
                                || lastChar.equals("÷") == true) {
                            Toast toast = Toast.makeText(MainActivity.this, R.string.noresult, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 0, 300);
                            toast.show();
                        } else {
                            result();
                        }
                    } else {
                        Toast toast = Toast.makeText(MainActivity.this, R.string.noresult, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 300);
                        toast.show();
                    }

                } else {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noresult, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                }
            }
        });


        buttonPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (textView.getText().equals("")) {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noresult, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();


                } else {
                    // Percent is refused right after a sign, because there is no operand there to
                    // convert.
                    String str = (String) textView.getText();
                    String lastChar = str.substring(str.length() - 1);
                    if (lastChar.equals("+") == true
                            || lastChar.equals("-") == true
                            || lastChar.equals("×") == true
                            || lastChar.equals("÷") == true) {
                        Toast toast = Toast.makeText(MainActivity.this, R.string.noCorrect, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 300);
                        toast.show();
                    } else {


                        // With no operator pending, the whole display is divided by 100: "50"
                        // gives "0.5", and "200" gives "2.0", since toPlainString keeps the scale
                        // of the double's decimal form.
                        if (minus == false
                                && plus == false
                                && multiply == false
                                && split == false) {
                            Double value = Double.parseDouble((String) textView.getText());
                            // Written out in full: "1.0E-4" would hold a minus read as a sign.
                            textView.setText(BigDecimal.valueOf(value / 100).toPlainString());
                            // point follows the new text, so "2.0" now refuses another '.'.
                            point = textView.getText().toString().contains(".");
                        }


                        if (plus == true || minus == true || multiply == true || split == true) {
                            String num = (String) textView.getText();
                            int i;
                            int opIndex = 0;
                            char[] ch = num.toCharArray();
                            // as in result(), the first operator sign after a possible leading
                            // minus separates the operands, so the second may carry its own minus
                            for (i = 1; i < num.length(); i++) {

                                if (ch[i] == '+'
                                        || ch[i] == '-'
                                        || ch[i] == '÷'
                                        || ch[i] == '×') {


                                    // Starting at 1 keeps a leading minus inside the first
                                    // operand.
                                    opIndex = i;
                                    break;
                                }
                            }
                            // The first operand lies before opIndex and the second after it.
                            // firstAndSign keeps the first operand and its sign, ready to be
                            // placed in front of the converted second operand.
                            String NumForResultFirst = num.substring(0, opIndex);
                            String NumForResultSecond = num.substring(opIndex + 1, num.length());
                            String firstAndSign = num.substring(0, opIndex + 1);
                            Double x = Double.parseDouble(NumForResultFirst);
                            Double y = Double.parseDouble(NumForResultSecond);

                            // For + and - the second operand becomes that percentage of the first:
                            // "200+10" gives y = 10 × (200 / 100) = 20, and the text becomes
                            // "200+20.0".
                            if (plus == true || minus == true) {
                                y = y * (x / 100);
                                textView.setText(firstAndSign + BigDecimal.valueOf(y).toPlainString());

                            }
                            // For × and ÷ the second operand is simply divided by 100, so "8×50"
                            // becomes "8×0.5".
                            if (multiply == true || split == true) {
                                y = y / 100;
                                textView.setText(firstAndSign + BigDecimal.valueOf(y).toPlainString());
                            }
                            // Only the second operand is being typed, so point looks for a '.'
                            // from the sign onward; a '.' in the first operand does not count.
                            point = textView.getText().toString().indexOf('.', opIndex) != -1;

                        }
                    }
                }
            }
        });


        buttonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView.getText().equals("") == false) {
                    String str = (String) textView.getText();
                    String lastChar = str.substring(str.length() - 1);

                    // Nothing is added after a trailing '-', so a minus sign that is still waiting
                    // for its digits is never followed by "+".
                    if (lastChar.equals("-") == true) {
                        textView.setText(textView.getText());
                    } else {

                        // With no operator pending, "+" starts the second operand, which has no
                        // '.' yet.
                        if (plus == false
                                && minus == false
                                && split == false
                                && multiply == false) {
                            textView.setText(textView.getText() + "+");
                            plus = true;
                            point = false;
                        } else {
                            // While an operator is pending, nothing is evaluated if the text ends
                            // in a sign or a '0'. Under division a trailing '0' is dropped, so
                            // "8÷0" becomes "8÷" instead of dividing by zero; in the other cases
                            // the text stays as it is.
                            if (lastChar.equals("+") == true
                                    || lastChar.equals("-") == true
                                    || lastChar.equals("×") == true
                                    || lastChar.equals("÷") == true
                                    || lastChar.equals("0") == true) {
                                if (split == true
                                        && lastChar.equals("0") == true) {
                                    textView.setText(str.substring(0, str.length() - 1));
                                } else {
                                    textView.setText(textView.getText());
                                }
                            } else {
                                // A complete expression is evaluated first, so "2×3" followed by
                                // "+" gives "6+".
                                result();
                                // A refused division by zero leaves split set, and no sign is added.
                                if (split == true) return;

                                textView.setText(textView.getText() + "+");
                                point = false;
                                plus = true;
                            }
                        }
                    }

                } else {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noPlus, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                }

            }
        });
        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView.getText().equals("") == false) {
                    // A display holding only "-" has no digits yet and takes no second minus.
                    if (textView.getText().equals("-") == true) {
                        Toast toast = Toast.makeText(MainActivity.this, R.string.noMinus, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 300);
                        toast.show();
                    } else {
                        // The first '-' with no operator pending is the subtraction sign, turning
                        // "7" into "7-".
                        if (plus == false
                                && minus == false
                                && split == false
                                && multiply == false) {
                            textView.setText(textView.getText() + "-");
                            minus = true;
                            point = false;
                        } else {
                            String str = (String) textView.getText();
                            String lastChar = str.substring(str.length() - 1);
                            // prevChar needs at least two characters. An operator flag is set only
                            // when a sign is appended to non-empty text, so when one is pending
                            // the text is at least two characters long.
                            String prevChar = str.substring(str.length() - 2, str.length() - 1);


                            // In this branch a '-' can also be the sign of the second operand. A
                            // second sign in a row, as after "5×-", is ignored. Under division a
                            // trailing '0' is removed instead, as with the other operators.
                            if (lastChar.equals("+") == true
                                    || lastChar.equals("-") == true
                                    || lastChar.equals("×") == true
                                    || lastChar.equals("÷") == true
                                    || lastChar.equals("0") == true) {
                                if (split == true
                                        && lastChar.equals("0") == true) {
                                    textView.setText(str.substring(0, str.length() - 1));
                                } else if (prevChar.equals("+") == true
                                        || prevChar.equals("-") == true
                                        || prevChar.equals("×") == true
                                        || prevChar.equals("÷") == true) {
                                    textView.setText(textView.getText());
                                } else {
                                    // The '-' is appended without evaluating and without changing
                                    // the pending flag; this is how a negative second operand is
                                    // entered. result() later splits at the first sign, so "5×-2"
                                    // gives x = 5 and y = -2.
                                    textView.setText(textView.getText() + "-");
                                    point = false;
                                }
                            } else {
                                result();
                                // A refused division by zero leaves split set, and no sign is added.
                                if (split == true) return;

                                textView.setText(textView.getText() + "-");

                                minus = true;
                                point = false;
                            }
                        }

                    }
                } else {
                    // On empty text, '-' begins a negative first operand and sets no flag. Because
                    // result() starts its sign search at index 1, this minus stays with the
                    // number.
                    textView.setText("-");


                }
            }
        });

        buttonMultiply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView.getText().equals("") == false) {
                    String str = (String) textView.getText();
                    String lastChar = str.substring(str.length() - 1);

                    // As with plus, × is never placed right after a '-'.
                    if (lastChar.equals("-") == true) {
                        textView.setText(textView.getText());
                    } else {


                        if (plus == false
                                && minus == false
                                && split == false
                                && multiply == false) {
                            textView.setText(textView.getText() + "×");
                            multiply = true;
                            point = false;
                        } else {
                            if (lastChar.equals("+") == true
                                    || lastChar.equals("-") == true
                                    || lastChar.equals("×") == true
                                    || lastChar.equals("÷") == true
                                    || lastChar.equals("0") == true) {
                                if (split == true
                                        && lastChar.equals("0") == true) {
                                    textView.setText(str.substring(0, str.length() - 1));
                                } else {
                                    textView.setText(textView.getText());
                                }
                            } else {
                                // Evaluating first lets operations chain: "10-4" followed by ×
                                // gives "6×".
                                result();
                                // A refused division by zero leaves split set, and no sign is added.
                                if (split == true) return;

                                textView.setText(textView.getText() + "×");
                                multiply = true;
                                point = false;
                            }
                        }
                    }

                } else {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noMultiply, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                }
            }
        });


        buttonSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textView.getText().equals("") == false) {
                    String str = (String) textView.getText();
                    String lastChar = str.substring(str.length() - 1);

                    if (lastChar.equals("-") == true) {
                        textView.setText(textView.getText());
                    } else {

                        if (plus == false
                                && minus == false
                                && split == false
                                && multiply == false) {
                            textView.setText(textView.getText() + "÷");
                            split = true;
                            point = false;
                        } else {
                            // Unlike the other operators, ÷ does not drop a trailing '0' here, so
                            // "8÷0" stays unchanged until the user edits it.
                            if (lastChar.equals("+") == true
                                    || lastChar.equals("-") == true
                                    || lastChar.equals("×") == true
                                    || lastChar.equals("÷") == true
                                    || lastChar.equals("0") == true) {

                                textView.setText(textView.getText());

                            } else {
                                // For example, "9÷2" followed by ÷ gives "4.5÷".
                                result();
                                // A refused division by zero leaves split set, and no sign is added.
                                if (split == true) return;

                                textView.setText(textView.getText() + "÷");
                                split = true;
                                point = false;
                            }
                        }
                    }

                } else {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.noSplit, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                }
            }
        });
    }


    /**
     * Evaluates "first sign second", applies the pending operator and replaces the display with
     * the result. The flag of the applied operator is cleared, and point follows the result.
     */
    public void result() {

        if (textView.getText().equals("") == false) {
            // The format keeps at most three digits after the point, so 10 ÷ 3 shows "3.333".
            DecimalFormat decimalFormat = new DecimalFormat("###.###");
            String num = (String) textView.getText();
            int i;
            int opIndex = 0;
            char[] ch = num.toCharArray();
            // the first operator sign after a possible leading minus separates the operands
            for (i = 1; i < num.length(); i++) {

                if (ch[i] == '+'
                        || ch[i] == '-'
                        || ch[i] == '÷'
                        || ch[i] == '×') {


                    opIndex = i;
                    break;
                }
            }
            // For example, "-5-2" gives opIndex 2, x = -5 and y = 2, and the display becomes "-7".
            String NumForResultFirst = num.substring(0, opIndex);
            String NumForResultSecond = num.substring(opIndex + 1, num.length());
            Double x = Double.parseDouble(NumForResultFirst);
            Double y = Double.parseDouble(NumForResultSecond);

            if (plus == true) {
                Double sum = x + y;
                Double res;
                // A whole result is printed as a long, so 2.5 + 2.5 shows "5" and not "5.0". Any
                // other result goes through the three-place format.
                if ((sum % 1.0) == 0.0) {
                    res = (double) Math.round(sum);
                    textView.setText(Long.toString(res.longValue()));

                } else {
                    res = x + y;
                    String formatted = decimalFormat.format(res);
                    // DecimalFormat follows the default locale, which may use ',' as the decimal
                    // separator. It is turned into '.' so that Double.parseDouble can read the
                    // text back on the next evaluation.
                    String withPoint = formatted.replace( ',' , '.' );
                    textView.setText(withPoint);

                }

                // Clearing the flag marks the operator as used, so the next operator button starts
                // a new expression on the result.
                plus = false;

            }
            if (minus == true) {
                Double difference = x - y;
                Double res;
                if ((difference % 1.0) == 0.0) {
                    res = (double) Math.round(difference);
                    textView.setText(Long.toString(res.longValue()));

                } else {
                    res = x - y;
                    String formatted = decimalFormat.format(res);
                    String withPoint = formatted.replace( ',' , '.' );
                    textView.setText(withPoint);

                }
                minus = false;

            }
            if (multiply == true) {
                Double product = x * y;
                Double res;
                if ((product % 1.0) == 0.0) {
                    res = (double) Math.round(product);
                    textView.setText(Long.toString(res.longValue()));

                } else {
                    res = x * y;
                    String formatted = decimalFormat.format(res);
                    String withPoint = formatted.replace( ',' , '.' );
                    textView.setText(withPoint);
                }
                multiply = false;

            }
            if (split == true) {
                // Division by zero is refused before dividing, and text, split and point all stay
                // as they were. The operator buttons treat split still being true as the signal
                // not to append their own sign.
                if (y == 0.0) {
                    Toast toast = Toast.makeText(MainActivity.this, R.string.infinity, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                    return;
                }

                Double quotient = x / y;
                Double res;
                if ((quotient % 1.0) == 0.0) {
                    res = (double) Math.round(quotient);
                    textView.setText(Long.toString(res.longValue()));

                } else {
                    res = x / y;
                    String formatted = decimalFormat.format(res);
                    String withPoint = formatted.replace( ',' , '.' );
                    textView.setText(withPoint);

                }
                split = false;

            }
            // The result is the new operand, so point follows it.
            point = textView.getText().toString().contains(".");
            return;
        } else {
            Toast toast = Toast.makeText(MainActivity.this, R.string.noresult, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 300);
            toast.show();
        }

    }


    /**
     * Writes the text and all five flags to this activity's own preference file, which is separate
     * from the file SharedPref uses. commit() writes synchronously, so the values are stored
     * before restartApp() or shutdown carries on.
     */
    public void save() {
        spref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor ed = spref.edit();
        ed.putString(SAVED_TEXT, textView.getText().toString());
        ed.putBoolean("plus", plus);
        ed.putBoolean("minus", minus);
        ed.putBoolean("multiply", multiply);
        ed.putBoolean("split", split);
        ed.putBoolean("point", point);
        ed.commit();
    }

    /**
     * Reads back what save() wrote. Before the first save, the defaults give an empty display with
     * no flags set.
     */
    public void load() {
        spref = getPreferences(MODE_PRIVATE);
        textView.setText(spref.getString(SAVED_TEXT, ""));
        plus = spref.getBoolean("plus", false);
        minus = spref.getBoolean("minus", false);
        multiply = spref.getBoolean("multiply", false);
        split = spref.getBoolean("split", false);
        point = spref.getBoolean("point", false);
    }

    /**
     * The Bundle gets the same text and flags as the preferences, so onRestoreInstanceState can
     * put them back when the system recreates the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("text", (String) textView.getText());
        savedInstanceState.putBoolean("plus", plus);
        savedInstanceState.putBoolean("minus", minus);
        savedInstanceState.putBoolean("multiply", multiply);
        savedInstanceState.putBoolean("split", split);
        savedInstanceState.putBoolean("point", point);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate and its load(), so Bundle values take precedence over the
        // stored preferences on a recreation.
        super.onRestoreInstanceState(savedInstanceState);
        textView.setText(savedInstanceState.getString("text"));
        plus = savedInstanceState.getBoolean("plus");
        minus = savedInstanceState.getBoolean("minus");
        multiply = savedInstanceState.getBoolean("multiply");
        split = savedInstanceState.getBoolean("split");
        point = savedInstanceState.getBoolean("point");

    }

    @Override
    public void onBackPressed() {
        // Leaving takes two back presses within 2000 ms. The time is recorded on every press, so a
        // slow second press only shows the hint again.
        if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
        else {
            Toast toast = Toast.makeText(getBaseContext(), R.string.exit, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 300);
            toast.show();
        }
        back_pressed = System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
        // Saving here as well as in onStop covers an activity that is finished rather than just
        // stopped.
        super.onDestroy();
        save();
    }

    @Override
    protected void onStop() {
        // Saving on stop keeps the expression even if the process is later killed in the
        // background without onDestroy running.
        super.onStop();
        save();
    }

    /**
     * Starts a fresh MainActivity, whose onCreate applies the theme just stored, then finishes
     * this one so only the new instance remains. load() re-reads the values that save() has just
     * written.
     */
    public void restartApp() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        load();
        finish();
    }
}
