/*
 * Chooses the app's first screen. When the local team store has no available team for the current
 * server domain, it shows a five-page welcome pager; otherwise it goes straight to
 * WebViewActivity. The pager's dot row is rebuilt on each page change, and a Timer advances the
 * page every five seconds until the last page or a leftward swipe. Both buttons open
 * WebViewActivity, sign-up with an extra naming the page, and then finish this activity.
 */
package com.talvono.teambiz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvono.teambiz.R;
import com.talvono.teambiz.taserver.TAServerManager;
import com.talvono.teambiz.teaminfo.TeamInfoDbManager;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity {
    public static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Written by the Timer thread before it posts the page change, and read by that posted
     * runnable on the UI thread.
     */
    private int mCurPosition;
    private int[] mWelcomeLayouts;
    private LinearLayout mDotsLayout;
    private TextView[] dots;
    private WelcomeAdapter mViewPagerAdapter;
    private ViewPager mViewPager;
    private TeamInfoDbManager mDbMngr;
    private TimerTask mAutoPlayTask;
    private Timer mTimer;
    private Button mBtnSignUp;
    private Button mBtnSignIn;

    /**
     * 5000 ms, used both as the first delay and as the period between automatic page turns.
     */
    public static final long AUTO_PLAY_DURATION = 5 * 1000;

    /**
     * Intent extra key read by WebViewActivity; only the sign-up path sets it, to "signup".
     */
    public static final String LAUNCH_PAGE = "launchPage";

    // Handling page change action
    ViewPager.OnPageChangeListener mViewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            displayBottomDots(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbMngr = TeamInfoDbManager.getInstance(this);

        String domain = TAServerManager.getServerInfo().domain;

        int teamCount = mDbMngr.getAvailTeamCountsByDomain(domain);
        Log.d(TAG, "teamCount:" + teamCount);
       // The theme is set here, before initWelcomeSlideView inflates its layout, because a theme
       // applies only to views created after it. The sign-in path shows no layout at all before
       // finishing.
       if (teamCount == 0) {
           super.setTheme(R.style.WelcomeTheme);
           initWelcomeSlideView();
       } else {
           launchSignInPage();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Auto-play ends with the screen, so the Timer thread no longer drives its pager.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void initWelcomeSlideView() {
        // From Lollipop on, content is laid out behind the status bar; with the transparent bar
        // from changeStatusBarColor, the slides show through it.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.welcome_slide_view);
        mViewPager = findViewById(R.id.view_pager);
        mBtnSignUp = findViewById(R.id.btn_signup);
        mBtnSignIn = findViewById(R.id.btn_signin);

        mWelcomeLayouts = new int[] {
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4,
                R.layout.welcome_slide5
        };

        // making current page to be 0
        mCurPosition = 0;
        // displaying balls on bottom to indicate the current page
        displayBottomDots(mCurPosition);
        // changing the status bar color
        changeStatusBarColor();
        // initialize the view pager with its pages
        mViewPagerAdapter = new WelcomeAdapter();
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.addOnPageChangeListener(mViewPagerPageChangeListener);
        // The listener returns false, so the detector only watches touches and the ViewPager still
        // handles the swipe itself.
        final GestureDetector tapGestureDetector = new GestureDetector(this, new SwipeGestureListener());
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tapGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        mBtnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSignUpPage();
            }
        });

        mBtnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSignInPage();
            }
        });

        // The task runs on the Timer's own thread, so the page change is posted to the UI thread.
        // With five pages, ticks at 5, 10, 15 and 20 s move 0→1→2→3→4; at 25 s the check 4 < 4
        // fails and the Timer is cancelled.
        mTimer = new Timer();
        mAutoPlayTask = new TimerTask() {
            public void run() {
                // current position
                mCurPosition = mViewPager.getCurrentItem();
                if (mCurPosition < mWelcomeLayouts.length - 1) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mViewPager.setCurrentItem(mCurPosition + 1);
                        }
                    });

                } else {
                    mTimer.cancel();
                }
            }
        };
        mTimer.schedule(mAutoPlayTask, AUTO_PLAY_DURATION, AUTO_PLAY_DURATION);
    }

    /**
     * Rebuilds every dot on each call, all gray with the current one white. curPosition must lie
     * within 0 to length−1. The length check keeps an empty layout list from indexing dots[0].
     */
    private void displayBottomDots(int curPosition) {
        dots = new TextView[mWelcomeLayouts.length];

        mDotsLayout = findViewById(R.id.layoutDots);
        mDotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // Html.fromHtml turns the entity into a single dot character.
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.colorGray));
            mDotsLayout.addView(dots[i]);
        }

        if (dots.length > 0) {
            dots[curPosition].setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Pages are inflated on demand from mWelcomeLayouts. The inflated view itself is returned as
     * the page key, so isViewFromObject compares identity and destroyItem removes that same view.
     */
    private class WelcomeAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        public WelcomeAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with attachToRoot false and then added by hand, because
            // instantiateItem must put it in the container itself. Passing the container still
            // supplies its layout params.
            View view = layoutInflater.inflate(mWelcomeLayouts[position], container, false);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return mWelcomeLayouts.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * A drag whose start x exceeds the current x by more than 50 px stops auto-play for good; for
     * example, 200 to 140 is 60. Rightward drags leave it running, and repeated cancel calls have
     * no further effect.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            final int SWIPE_MIN_DISTANCE = 50;
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
                mTimer.cancel();
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

   /**
    * Opens WebViewActivity with no extras and finishes, so back does not return to the welcome
    * screen. onCreate also calls this directly when teams exist.
    */
   private void launchSignInPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        startActivity(intent);
        finish();
   }

   private void launchSignUpPage() {
       Intent intent = new Intent(this, WebViewActivity.class);
       intent.putExtra(LAUNCH_PAGE, "signup");
       startActivity(intent);
       finish();
    }

    // Changing the status bar color
    private void changeStatusBarColor() {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, which
        // setStatusBarColor needs before its colour takes effect.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
