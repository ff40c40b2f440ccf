// Plain stand-in for the media router's MediaRouteButton: an ImageButton that finds no routes.
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MediaRouteButton extends ImageButton {

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
