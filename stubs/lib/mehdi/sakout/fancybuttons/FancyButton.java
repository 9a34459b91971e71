/*
 * Stand-in for the FancyButtons library (mehdi.sakout.fancybuttons), which no registry here
 * serves: the button view of the layouts, with its text from the layout.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button here; the library's FancyButton extends LinearLayout.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
