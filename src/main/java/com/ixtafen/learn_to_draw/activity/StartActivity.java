/*
 * Splash screen that runs a reveal animation while a background thread seeds the database on first
 * launch and sets locale flags. Both jobs report to a Handler. The animation sends 972 half a
 * second after it ends, and the worker sends 724 when it is done. Whichever message arrives second
 * opens MainActivity, so the handler's firstSignalArrived flag is the only coordination between
 * the two jobs. The static foregroundActivity field is shared state that the handler either
 * finishes or fills with this activity.
 */
package com.ixtafen.learn_to_draw.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;
import com.ixtafen.learn_to_draw.LocaleFlags;
import com.ixtafen.learn_to_draw.bean.Group;
import com.ixtafen.learn_to_draw.bean.Svg;
import com.ixtafen.learn_to_draw.model.Svg2;
import com.ixtafen.learn_to_draw.dao.CategoryDao;
import com.ixtafen.learn_to_draw.dao.ColorPaletteDao;
import com.ixtafen.learn_to_draw.dao.SvgDao;
import com.ixtafen.learn_to_draw.image.PrefsHelper;
import com.ixtafen.learn_to_draw.image.ResourceReader;
import com.ixtafen.learn_to_draw.view.SplashImageView;

import java.util.List;
import java.util.Locale;

public class StartActivity extends AppCompatActivity implements SplashImageView.AnimationEndListener {

    public static Activity foregroundActivity;
    private boolean firstSignalArrived = false;

    @Override
    public void finish() {
        super.finish();
        // Applies a fade transition whenever this activity closes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    // Opens the main screen once both the data setup (724) and the splash animation (972) have finished.
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that creates it, which for an
        // activity field is the main thread. Both messages are therefore handled there, and
        // firstSignalArrived needs no locking even though 724 is sent from a worker thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 972:
                case 724:
                    // The first signal only sets the flag; the second, in either order, starts
                    // MainActivity.
                    if (firstSignalArrived) {
                        // A different stored activity is finished; if none is stored, or it is
                        // this one, this activity becomes the stored one.
                        if (foregroundActivity != null && foregroundActivity != StartActivity.this) {
                            foregroundActivity.finish();
                        } else {
                            foregroundActivity = StartActivity.this;
                        }
                        Intent intent = new Intent(StartActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.start_to_main_enter, R.anim.start_to_main_exit);
                    } else {
                        firstSignalArrived = true;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAnimationEnd() {
        // Waits 500 ms after the animation ends before the animation counts as finished.
        handler.sendEmptyMessageDelayed(972, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((SplashImageView) findViewById(R.id.img)).setListener(this);
        ((SplashImageView) findViewById(R.id.img)).startReveal();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag defaults to true, so seeding runs on first launch, and it is turned off
                // only at the end, after every insert has run.
                if (PrefsHelper.getBoolean(StartActivity.this, "initDB", true)) {
                    CategoryDao categoryDao = new CategoryDao();
                    SvgDao svgDao = new SvgDao();
                    List<Group> groups = ResourceReader.readList(StartActivity.this, R.raw.resourse, Group.class);
                    for (int i = 0; i < groups.size(); i++) {
                        Group group = groups.get(i);
                        // Each category is inserted before its drawings so the returned row id can
                        // be stamped on each of them.
                        long categoryId = categoryDao.insert(group.getCategory());
                        for (int j = 0; j < group.getSvgs().size(); j++) {
                            Svg2 svg = ((Svg) group.getSvgs().get(j)).getSvg();
                            svg.setCategoryId(categoryId);
                            svgDao.insert(svg);
                        }
                    }

                    ColorPaletteDao colorPaletteDao = new ColorPaletteDao();
                    TypedArray array = getResources().obtainTypedArray(R.array.colors1);
                    int[] colors1 = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        // Entries that are not colors read as 0.
                        colors1[i] = array.getColor(i, 0);
                    }
                    // Recycled before the variable is reused for the second array.
                    array.recycle();
                    colorPaletteDao.insert(colors1, 0);
                    array = getResources().obtainTypedArray(R.array.colors2);
                    int[] colors2 = new int[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        colors2[i] = array.getColor(i, 0);
                    }
                    array.recycle();
                    colorPaletteDao.insert(colors2, 1);

                    PrefsHelper.putBoolean(StartActivity.this, "initDB", false);
                }

                if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
                    LocaleFlags.isChinese = true;
                    String country = Locale.getDefault().getCountry();
                    // Only HK and TW count as traditional; for a non-zh language, isChinese is
                    // cleared but isTraditionalChinese keeps its old value.
                    LocaleFlags.isTraditionalChinese = country.equalsIgnoreCase("HK") || country.equalsIgnoreCase("TW");
                } else {
                    LocaleFlags.isChinese = false;
                }

                // Sent on every launch, whether or not seeding ran.
                handler.sendEmptyMessage(724);
            }
        }).start();
    }
}
