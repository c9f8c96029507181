/*
 * Hosts the app's four pages in a ViewPager driven by a SpaceTabLayout, and lays a settings menu
 * over them that a guillotine animation shows and hides from the toolbar. The menu's radio group
 * stores a renderer code under "data_renderer" in AppPrefVolumeMax, and its switch stores a flag
 * under "data_noti". At start, initDatas puts the stored values back on those controls. Pages call
 * back through reLoad and reloadRenderers, which index into fragmentList. Back presses go through
 * a counter that is reset on every resume: the first press shows a toast, and later ones open the
 * rating dialog until it reports a rating.
 */
package com.lorranex.volumeeq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorranex.volumeeq.fragments.BoostFragmentVolumeMax;
import com.lorranex.volumeeq.fragments.EqualizerFragmentVolumeMax;
import com.lorranex.volumeeq.fragments.MusicFragmentVolumeMax;
import com.lorranex.volumeeq.fragments.VolumeFragmentVolumeMax;
import com.lorranex.volumeeq.spacetablayout.SpaceTabLayout;
import com.lorranex.volumeeq.until.AppPrefVolumeMax;
import com.lorranex.volumeeq.until.MusicPlayerVolumeMax;
import com.keyvju.hjhjhehe.AaaaaaaaXungPhong;
import com.rey.material.widget.Switch;
import com.yalantis.guillotine.animation.GuillotineAnimation;
import com.yalantis.guillotine.interfaces.GuillotineListener;

import company.librate.DialogFiveStars;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private ViewPager vpVolume;
    private SpaceTabLayout tabLayout;
    private ArrayList<Fragment> fragmentList;
    private Toolbar toolbar;
    /**
     * Start delay handed to the guillotine builder.
     */
    private static final long RIPPLE_DURATION = 250;
    private View guillotineMenu;
    private RelativeLayout layoutMain;
    /**
     * Preference store read and written here under the keys "data_renderer" and "data_noti".
     */
    private AppPrefVolumeMax mAppPrefVolumeMax;
    private RadioGroup rdg;
    private Switch aSwitch;
    /**
     * Back-press state: onResume sets it to 1, and the first back press drops it to 0 and only
     * shows a toast.
     */
    private int num;
    private DialogFiveStars fiveStarsDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fiveStarsDialog = new DialogFiveStars(this, "");

        AaaaaaaaXungPhong aaaaaaaXungPhong = new AaaaaaaaXungPhong(this);
        aaaaaaaXungPhong.xungPhongXungPhong();

        mAppPrefVolumeMax = AppPrefVolumeMax.getPref(getBaseContext());
        // The returned instance is unused here; the equalizer page later takes its audio session
        // from the same shared player.
        MusicPlayerVolumeMax.getInstance();

        // Order matters: initEvents needs the views found by initControls, and initDatas restores
        // the radio button and switch after the listeners exist, so a restored state passes
        // through them and stores the same value again.
        initControls();
        initEvents();
        initDatas(savedInstanceState);
    }

    private void initControls() {
        vpVolume = (ViewPager) findViewById(R.id.vp_volume);
        tabLayout = (SpaceTabLayout) findViewById(R.id.spaceTabLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        layoutMain = (RelativeLayout) findViewById(R.id.layout_main);
        // Inflated with no parent, so it gets explicit match-parent layout params before being
        // added on top of the main layout.
        guillotineMenu = LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
        guillotineMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutMain.addView(guillotineMenu);

        aSwitch = (Switch) findViewById(R.id.switches);
        rdg = (RadioGroup) guillotineMenu.findViewById(R.id.rd_group);
    }

    private void initEvents() {
        rdg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rd_no_type:
                        mAppPrefVolumeMax.putInt("data_renderer", 5);
                        break;
                    case R.id.rd_line:
                        mAppPrefVolumeMax.putInt("data_renderer", 1);
                        break;
                    case R.id.rd_bar:
                        mAppPrefVolumeMax.putInt("data_renderer", 2);
                        break;
                    case R.id.rd_circlebar:
                        mAppPrefVolumeMax.putInt("data_renderer", 3);
                        break;
                    case R.id.rd_circle:
                        mAppPrefVolumeMax.putInt("data_renderer", 4);
                        break;
                }
            }
        });

        aSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                // Written on every toggle; initDatas reads it back with false as the default.
                mAppPrefVolumeMax.putBoolean("data_noti", checked);

            }
        });

        findViewById(R.id.txt_pp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPolicy("https://policy.example/home");
            }
        });
    }

    /**
     * Hands the address to whichever app handles a view intent for it.
     */
    private void privacyPolicy(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void initDatas(Bundle savedInstanceState) {
        fragmentList = new ArrayList<>();
        // Page order is relied on: reLoad uses index 0, and reloadRenderers casts index 3 to
        // MusicFragmentVolumeMax.
        fragmentList.add(new VolumeFragmentVolumeMax());
        fragmentList.add(new BoostFragmentVolumeMax());
        fragmentList.add(new EqualizerFragmentVolumeMax());
        fragmentList.add(new MusicFragmentVolumeMax());
        tabLayout.initialize(vpVolume, getSupportFragmentManager(), fragmentList, savedInstanceState);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Title cleared so no title text appears in the action bar.
            getSupportActionBar().setTitle(null);
        }

        // The menu's own hamburger closes it and the toolbar's content_hamburger opens it;
        // setClosedOnStart keeps it hidden when the activity starts.
        new GuillotineAnimation.GuillotineBuilder(guillotineMenu, guillotineMenu.findViewById(R.id.guillotine_hamburger), (ImageView) findViewById(R.id.content_hamburger))
                .setGuillotineListener(new GuillotineListener() {
                    @Override
                    public void onGuillotineOpened() {
                        // Paging and tab switching are off while the menu covers the pages, and
                        // come back on close.
                        vpVolume.setEnabled(false);
                        tabLayout.setEnabled(false);

                    }

                    @Override
                    public void onGuillotineClosed() {
                        vpVolume.setEnabled(true);
                        tabLayout.setEnabled(true);
                        // Every close, not only after a change, reloads the renderers of the music page.
                        reloadRenderers();
                    }
                })
                .setStartDelay(RIPPLE_DURATION)
                .setActionBarViewForAnimation(toolbar)
                .setClosedOnStart(true)
                .build();

        // Default 5 selects the no-renderer option when nothing is stored; a stored value outside
        // 1 to 5 leaves every button unchecked.
        switch (mAppPrefVolumeMax.getInt("data_renderer", 5)) {
            case 1:
                ((RadioButton) guillotineMenu.findViewById(R.id.rd_line)).setChecked(true);
                break;
            case 2:
                ((RadioButton) guillotineMenu.findViewById(R.id.rd_bar)).setChecked(true);
                break;
            case 3:
                ((RadioButton) guillotineMenu.findViewById(R.id.rd_circlebar)).setChecked(true);
                break;
            case 4:
                ((RadioButton) guillotineMenu.findViewById(R.id.rd_circle)).setChecked(true);
                break;
            case 5:
                ((RadioButton) guillotineMenu.findViewById(R.id.rd_no_type)).setChecked(true);
                break;
        }

        // Only a stored true is applied; otherwise the switch keeps its layout state.
        if (mAppPrefVolumeMax.getBoolean("data_noti", false)) {
            aSwitch.setChecked(true);
        }
    }

    /**
     * Called by the boost page after its sequence; re-runs page 0's onResume directly so the page
     * redoes its resume work without a lifecycle change.
     */
    public void reLoad() {
        fragmentList.get(0).onResume();
    }

    /**
     * Forwards to reloadRenderers on the page at index 3.
     */
    public void reloadRenderers() {
        ((MusicFragmentVolumeMax) fragmentList.get(3)).reloadRenderers();
    }

    @Override
    public void onBackPressed() {
        // Trace: after a resume num is 1, so the first press shows the toast and sets num to 0. A
        // second press shows the rating dialog if isRate is false, and otherwise finishes through
        // super. num stays 0, so every later press repeats that check.
        if (num == 1) {
            num--;
            Toast.makeText(this, "Double click to quit", Toast.LENGTH_SHORT).show();
        } else {
            if (!fiveStarsDialog.isRate()) {
                fiveStarsDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the toast, so returning to the activity needs two presses again.
        num = 1;
    }
}
