/*
 * Raises five audio streams to their maximum in one tap while three images animate and a status
 * line steps through a timed sequence. A tap first calls checkMaxVolume; if any stream is below
 * maximum, it starts the grow animations and disables the button. The light's grow animation posts
 * updateBoost when it starts and triggers the shrink animations when it ends, and the end of the
 * shrink re-enables the button. updateBoost reposts itself every 800 ms using the shared index,
 * sets streams to maximum on its middle steps, and on its last step plays a sound and asks
 * MainActivity to reload its first page.
 */
package com.lorranex.volumeeq.fragments;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorranex.volumeeq.MainActivity;
import com.lorranex.volumeeq.R;
import com.lorranex.volumeeq.views.CustomTextview;

public class BoostFragmentVolumeMax extends Fragment {

    private ImageView imageLight, imageBoost, imageBg;
    private TextView txtBoost;
    private Animation animationBigLight, animationBig, animationSmall, animationSmallLight, animationRotationSlow;
    private AudioManager audioManager;
    /**
     * Made in onViewCreated on the main thread, so updateBoost runs there and may touch views.
     */
    private Handler handler;
    /**
     * Current updateBoost step, 0 to 9; set back to 0 on the last step so the next boost starts
     * over.
     */
    private int index = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_boost, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler();

        // initEvents and init need the views from initControls, and init also needs the rotation
        // loaded by initAnimations, so these calls keep this order.
        initAnimations();
        initControls(view);
        initEvents();
        init();
    }

    private void initAnimations() {
        animationBigLight = AnimationUtils.loadAnimation(getContext(), R.anim.scale_main_anim_light);
        animationBig = AnimationUtils.loadAnimation(getContext(), R.anim.scale_main_anim);
        animationSmall = AnimationUtils.loadAnimation(getContext(), R.anim.scale_main_anim_small);
        animationSmallLight = AnimationUtils.loadAnimation(getContext(), R.anim.scale_main_anim_small_1);
        animationRotationSlow = AnimationUtils.loadAnimation(getContext(), R.anim.boost_btn_rotation);

        animationBigLight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Status steps begin with the grow, not when the whole animation chain ends.
                handler.post(updateBoost);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Grow then shrink: all three images shrink back as soon as the light's grow ends.
                imageBoost.startAnimation(animationSmall);
                imageBg.startAnimation(animationSmall);
                imageLight.startAnimation(animationSmallLight);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationSmall.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The button was disabled on click, so taps are ignored until the shrink ends.
                imageBoost.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initControls(View view) {
        imageLight = (ImageView) view.findViewById(R.id.image_light);
        imageBg = (ImageView) view.findViewById(R.id.image_bg);
        imageBoost = (ImageView) view.findViewById(R.id.image_boost);
        txtBoost = (CustomTextview) view.findViewById(R.id.txt_noti);
    }

    private void initEvents() {
        imageBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMaxVolume()) {
                    Toast.makeText(getContext(), R.string.boost_already, Toast.LENGTH_SHORT).show();

                } else {
                    // Clears the slow rotation started by init so the light can take the grow
                    // animation; nothing here restarts the rotation.
                    imageLight.clearAnimation();
                    imageBoost.startAnimation(animationBig);
                    imageBg.startAnimation(animationBig);
                    imageLight.startAnimation(animationBigLight);
                    imageBoost.setEnabled(false);
                }
            }
        });
    }

    /**
     * True only when music, notification, system, ring and alarm are each at their maximum, so one
     * stream below maximum is enough to allow another boost.
     */
    private boolean checkMaxVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) && audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION) && audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) == audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) && audioManager.getStreamVolume(AudioManager.STREAM_RING) == audioManager.getStreamMaxVolume(AudioManager.STREAM_RING) && audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);


    }

    private void init() {
        imageLight.startAnimation(animationRotationSlow);
    }

    /**
     * Drops a running status sequence, whose last step needs the activity.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(updateBoost);
        }
        super.onDestroy();
    }

    /**
     * One step per run: from index 0, each run increments the index and reposts itself after 800
     * ms until index 9. Ten runs span nine delays, so the final step comes about 7.2 seconds after
     * the grow starts.
     */
    private Runnable updateBoost = new Runnable() {
        @Override
        public void run() {
            if (index == 0) {
                // Step 0 only shows the line; after an earlier boost it still reads "Done!" until
                // step 1 replaces it 800 ms later.
                txtBoost.setVisibility(View.VISIBLE);
            }

            if (index == 1) {
                txtBoost.setText("Get sound settings..");
            }
            if (index == 2) {
                txtBoost.setText("Analize sound channels..");
            }
            if (index == 3) {
                txtBoost.setText("Boosting Ringtone..");
                // Steps 3 to 6 set streams to maximum with flags 0, so no volume panel or sound
                // appears: step 3 sets music, step 4 system and ring, step 5 notification, step 6
                // alarm.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            }
            if (index == 4) {
                txtBoost.setText("Boosting Multimedia sound..");
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM), 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            }
            if (index == 5) {
                txtBoost.setText("Boosting Notification sound..");
                audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION), 0);
            }
            if (index == 6) {
                txtBoost.setText("Boosting Alarm sound..");
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
            }
            if (index == 7) {
                txtBoost.setText("Finalizing..");
            }
            if (index == 8) {
                txtBoost.setText("Done!");
            }
            // Runs with index 0 to 8 schedule the next one; the run at 9 finishes instead and does
            // not repost.
            if (index < 9) {
                index++;
                handler.postDelayed(this, 800);
            } else {
                if (index == 9) {
                    Toast.makeText(getContext(), R.string.boost_already, Toast.LENGTH_SHORT).show();
                    MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.congrats);
                    // The player releases itself once the sound finishes, since no field keeps it.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                    // After the line is hidden, the host, which must be MainActivity, re-runs its
                    // first page's resume work through reLoad, since the volumes have just
                    // changed.
                    txtBoost.setVisibility(View.INVISIBLE);
                    ((MainActivity) getActivity()).reLoad();
                    index = 0;
                }
            }
        }
    };
}
