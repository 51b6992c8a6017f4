package cn.passguard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the secure-keyboard input of an outside SDK, which is not served here: a plain
 * EditText whose output is the text that was typed.
 */
public class PassGuardEdit extends EditText {

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getOutput1() {
        return getText().toString();
    }
}
