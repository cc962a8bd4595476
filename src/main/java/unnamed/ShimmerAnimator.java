package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class ShimmerAnimator {

    /**
     * Animator instance, if animation is in progress.
     */
    private ObjectAnimator animator;

    /**
     * Repeat count of the animator.
     */
    private int repeatCount = ObjectAnimator.INFINITE;

    /**
     * Animation duration, in ms.
     */
    private long duration = 1000;

    /**
     * Animation start delay, in ms.
     */
    private long startDelay = 0;

    /**
     * Direction: 0 animates the gradient from left to right, 1 from right to left.
     */
    private int direction = 0;

    /**
     * Extra listener added to the ObjectAnimator instance, if set.
     */
    private Animator.AnimatorListener extraListener;

    /**
     * Set animation duration.
     *
     * @param duration Duration to set, in ms.
     * @return This instance itself. Be used for fluent-style invoking.
     */
    public ShimmerAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Set animation start delay.
     *
     * @param startDelay Start delay to set, in ms.
     * @return This instance itself. Be used for fluent-style invoking.
     */
    public ShimmerAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    /**
     * Start a simple animation. The instance of given the view will be set new
     * ObjectAnimator instance.
     *
     * @param view A view that implemented the Shimmerable interface.
     */
    public <V extends View & Shimmerable> void start(final V view) {
        // A call made while an animator is running is ignored. isRunning is false during the start
        // delay, so a call made then goes ahead.
        if (!isAnimating()) {
            // Start right away if the view is ready, otherwise once its setup callback fires.
            final Runnable doStart = new Runnable() {

                @SuppressLint("NewApi")
                @Override
                public void run() {
                    view.setShimmering(true);

                    float from = 0.0f;
                    float to = view.getWidth();
                    if (direction == 1) {
                        from = view.getWidth();
                        to = 0.0f;
                    }
                    // ObjectAnimator finds setGradientX(float) on the view by this name, so
                    // renaming that setter stops the animation. The width is read when this runs,
                    // so a view with zero width animates over 0 to 0.
                    animator = ObjectAnimator.ofFloat(view, "gradientX", from, to);
                    // The default is INFINITE, so onAnimationEnd never fires by itself and
                    // isAnimating stays true.
                    animator.setRepeatCount(repeatCount);
                    animator.setDuration(duration);
                    animator.setStartDelay(startDelay);
                    animator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setShimmering(false);
                            // postInvalidateOnAnimation needs API 16, so older versions fall back
                            // to postInvalidate. The redraw shows the text without the shimmer.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.postInvalidate();
                            } else {
                                view.postInvalidateOnAnimation();
                            }
                            // Clearing the field lets a later start create a new animator.
                            animator = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    if (extraListener != null) {
                        animator.addListener(extraListener);
                    }
                    animator.start();
                }
            };
            // Only a view that is already shimmering starts at once. Otherwise the start waits for
            // onSetupAnimation, and each call replaces the callback set before.
            if(!view.isShimmering()){
                view.setAnimationSetupCallback(new ShimmerViewHelper.AnimationSetupCallback() {

                    @Override
                    public void onSetupAnimation(View target) {
                        doStart.run();
                    }
                });
            }else{
                doStart.run();
            }
        }
    }

    /**
     * Check if an animation is in progress.
     *
     * @return True if the animation is running.
     */
    @SuppressLint("NewApi")
    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
