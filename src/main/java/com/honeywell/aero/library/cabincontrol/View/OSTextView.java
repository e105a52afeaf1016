/*
 * Declares a final TextView subclass with just a context constructor; OSSurfaceView stages and
 * positions instances of it as status text.
 */
package com.honeywell.aero.library.cabincontrol.View;

import android.content.Context;
import android.widget.TextView;

public final class OSTextView extends TextView {

    //**************************************** Constructors **********************************************************//

    public OSTextView(Context context) {
        super(context);
    }

}
