/*
 * Stand-in for libpag's PAGImageView, an animation renderer that is not rebuilt here: a plain
 * view that takes the animation's path and play call and draws nothing.
 */
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PAGImageView extends View {

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPath(String path) {
    }

    public void play() {
    }
}
