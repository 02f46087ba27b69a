/*
 * Counts down five seconds on screen, then shows an interstitial and opens VideoChatViewActivity.
 * A tap on cancelLayout or cancelButton goes through startCall to startCountdown. That starts two
 * things: the CounterAnimator, which shrinks and fades the digits in countdownText from 5, and a
 * 5000 ms CountDownTimer. When the timer finishes, it stops the animator, shows "0" and moves on
 * after the ad. Pressing back cancels the timer first, so the chat screen cannot open after
 * leaving.
 */
package com.renranex.images.videoplayerfo.Activity.VideoCall;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.CounterAnimator;

public class MakeVideoCallActivity extends BaseActivity implements CounterAnimator.OnFinishListener {
   public RelativeLayout cancelLayout;
   public Button cancelButton;
   public TextView countdownText;
   public ImageView backButton;
   /**
    * Created in setupCounter during onCreate. playExitAnimation and stopCounter both depend on it
    * already being set.
    */
   private CounterAnimator counterAnimator;
   public CountDownTimer countDownTimer;

   private void setupCounter() {
      counterAnimator = new CounterAnimator(countdownText, 5);
      counterAnimator.setListener(this);
   }

   /**
    * Builds a scale from 1 to 0 around the view's centre (0.5, 0.5 relative to itself) together
    * with a fade from 1 to 0. The AnimationSet is built with false, so each animation keeps its
    * own interpolator. The count is reset to 5 on every start, so each new tap restarts the digits
    * at 5.
    */
   private void playExitAnimation() {
      int direction = Animation.RELATIVE_TO_SELF;
      ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f,
              1f, 0f,
              direction, 0.5f,
              direction, 0.5f);

      float fromAlpha = 1f;
      float toAlpha = 0f;
      AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
      AnimationSet set = new AnimationSet(false);
      set.addAnimation(scaleAnimation);
      set.addAnimation(alphaAnimation);

      counterAnimator.setAnimation(set);
      counterAnimator.setCount(5);
      counterAnimator.start();
   }

   private void startCountdown(int minutes) {
      playExitAnimation();
      // onTick is empty because the animator draws the digits. Only onFinish acts. A countdown
      // already running is cancelled, so only the new one opens the call.
      if (countDownTimer != null) {
         countDownTimer.cancel();
      }
      // 5000 ms with 1000 ms ticks covers the same five steps that the animator counts from 5.
      countDownTimer= new CountDownTimer(5000, 1000) {
         public void onTick(long millisUntilFinished) {
         }
         public void onFinish() {
            // The animator is stopped before "0" is written, so its animation does not overwrite
            // the final digit.
            onCountdownFinished(MakeVideoCallActivity.this);
            countdownText.setText("0");
            countdownText.setVisibility(View.VISIBLE);

            ActivityHelper.showInterstitial(MakeVideoCallActivity.this, new ActivityHelper.AdCallback() {
               @Override
               public void onComplete(boolean adShown) {
                  // finish removes this screen, so going back from the chat does not return to the
                  // countdown.
                  startActivity(new Intent(MakeVideoCallActivity.this, VideoChatViewActivity.class));
                  finish();
               }
            });
         }
      }.start();
   }

   private void initViews() {
      cancelLayout=findViewById(R.id.yK);
      cancelButton=findViewById(R.id.n9);
      countdownText=findViewById(R.id.HU);
      backButton=findViewById(R.id.uu);
      LinearLayout sideheader = findViewById(R.id.Tx);
      LinearLayout sideads = findViewById(R.id.zx);
      LinearLayout sidefooter = findViewById(R.id.kx);
      if (ActivityHelper.adsEnabled) {
         sidefooter.setVisibility(View.VISIBLE);
         ActivityHelper.loadNativeAd(MakeVideoCallActivity.this, sideads, sideheader, sidefooter, 0, false);
      }else {
         sidefooter.setVisibility(View.GONE);
      }
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            onBackPressed();
         }
      });
   }

   private void setupListeners() {
      setupCounter();
      cancelLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startCall(MakeVideoCallActivity.this,5);
         }
      });
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startCall(MakeVideoCallActivity.this,5);
         }
      });
      findViewById(R.id.rK).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            AppRateHelper.showRateDialog(MakeVideoCallActivity.this);
         }
      });
   }

   /**
    * A static entry point used by both cancel controls, always with 5.
    */
   public static void startCall(MakeVideoCallActivity makeCallActivity, int minutes) {
      makeCallActivity.startCountdown(minutes);
   }

   public static void onCountdownFinished(MakeVideoCallActivity activity) {
      activity.stopCounter();
   }


   private void stopCounter() {
      counterAnimator.stop();
   }

   @Override
   public void onBackPressed() {
      // Cancelling here means a countdown already in progress cannot fire onFinish and open the
      // chat after the user has left.
      if (countDownTimer!=null){
         countDownTimer.cancel();
      }
      ActivityHelper.showBackInterstitial(MakeVideoCallActivity.this, new ActivityHelper.AdCallback() {
         @Override
         public void onComplete(boolean adShown) {
            finish();
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // initViews runs before setupListeners, because the counter and click handlers need the
      // views it finds.
      setContentView(R.layout.S);
      initViews();
      setupListeners();
   }

   @Override
   public void onFinished(CounterAnimator counterAnimator) {
      countdownText.setText("0");
      countdownText.setVisibility(View.VISIBLE);
   }
}
