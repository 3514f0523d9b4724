// Stand-in for com.flyco.animation.BaseAnimatorSet (FlycoAnimation library): the base of the show/dismiss
// animations the app hands to its dialogs. Written from the app's calls, not from the library.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 300;

    /** Puts the animators for the given view into animatorSet. */
    public abstract void setAnimation(View view);

    /** Plays the animation on the view; the listener (may be null) hears its end. */
    public void playOn(View view, Animator.AnimatorListener listener) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) animatorSet.addListener(listener);
        animatorSet.start();
    }
}
