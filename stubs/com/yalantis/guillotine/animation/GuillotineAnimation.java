// Stand-in for the guillotine menu library, which no registry here serves: a small working
// replacement with only the members this app calls. The menu turns in about its top left corner
// with a plain rotation; the action bar's bounce is left out.
package com.yalantis.guillotine.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.yalantis.guillotine.interfaces.GuillotineListener;

public class GuillotineAnimation {

    private static final long DURATION = 625;
    private static final float CLOSED = -90f;

    private final View guillotineView;
    private final GuillotineListener listener;
    private final long startDelay;

    private GuillotineAnimation(final GuillotineBuilder builder) {
        guillotineView = builder.guillotineView;
        listener = builder.listener;
        startDelay = builder.startDelay;
        guillotineView.setPivotX(0);
        guillotineView.setPivotY(0);
        if (builder.closedOnStart) {
            guillotineView.setRotation(CLOSED);
            guillotineView.setVisibility(View.INVISIBLE);
        }
        builder.openingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        builder.closingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void open() {
        guillotineView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(guillotineView, "rotation", CLOSED, 0f);
        animator.setStartDelay(startDelay);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onGuillotineOpened();
                }
            }
        });
        animator.start();
    }

    public void close() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(guillotineView, "rotation", 0f, CLOSED);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                guillotineView.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onGuillotineClosed();
                }
            }
        });
        animator.start();
    }

    public static class GuillotineBuilder {
        private final View guillotineView;
        private final View closingView;
        private final View openingView;
        private GuillotineListener listener;
        private long startDelay;
        private boolean closedOnStart;

        public GuillotineBuilder(View guillotineView, View closingView, View openingView) {
            this.guillotineView = guillotineView;
            this.closingView = closingView;
            this.openingView = openingView;
        }

        public GuillotineBuilder setGuillotineListener(GuillotineListener listener) {
            this.listener = listener;
            return this;
        }

        public GuillotineBuilder setStartDelay(long startDelay) {
            this.startDelay = startDelay;
            return this;
        }

        /**
         * The view is ignored here and only the builder is returned, whereas the library keeps
         * this view and animates the bar with the menu.
         */
        public GuillotineBuilder setActionBarViewForAnimation(View actionBarView) {
            return this;
        }

        public GuillotineBuilder setClosedOnStart(boolean closedOnStart) {
            this.closedOnStart = closedOnStart;
            return this;
        }

        public GuillotineAnimation build() {
            return new GuillotineAnimation(this);
        }
    }
}
