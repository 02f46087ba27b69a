/*
 * Lets the user pick one of two gender images, then, after an interstitial ad, opens
 * VideoCall_Age_Activity and closes this screen. Tapping an image sets selectedGender and moves a
 * 7-wide border onto that image. Two controls, nextButton and the view with id b9, both run the
 * same check. They refuse to continue while nothing is chosen. Banner and native ad containers are
 * filled only when ActivityHelper.adsEnabled is set.
 */
package com.renranex.images.videoplayerfo.Activity.VideoCall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renranex.images.videoplayerfo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;

public class GenderActivity extends BaseActivity {
    public CircleImageView maleImage,femaleImage;
    public ImageView nextButton,backButton;
    /**
     * 0 means nothing is chosen, 1 means the maleImage was tapped and 2 means the femaleImage was
     * tapped.
     */
    public int selectedGender=0;

    private void initViews() {
        maleImage=findViewById(R.id.wI);
        femaleImage=findViewById(R.id.xI);
        nextButton=findViewById(R.id.Pu);
        backButton=findViewById(R.id.uu);

        LinearLayout headerView = findViewById(R.id.Ux);
        LinearLayout bannerContainer = findViewById(R.id.Ax);
        LinearLayout bannerFooter = findViewById(R.id.lx);
        // When ads are off, the footer is made INVISIBLE rather than GONE, so it still takes up
        // its space in the layout.
        if (ActivityHelper.adsEnabled) {
            bannerFooter.setVisibility(View.VISIBLE);
            ActivityHelper.loadBannerAd(GenderActivity.this, bannerContainer, headerView, bannerFooter, 0, false);
        } else {
            bannerFooter.setVisibility(View.INVISIBLE);
        }



        LinearLayout sideheader = findViewById(R.id.Tx);
        LinearLayout sideads = findViewById(R.id.zx);
        LinearLayout sidefooter = findViewById(R.id.kx);
        // Follows the same pattern for the native ad in the side containers.
        if (ActivityHelper.adsEnabled) {
            sidefooter.setVisibility(View.VISIBLE);
            ActivityHelper.loadNativeAd(GenderActivity.this, sideads, sideheader, sidefooter, 0,false);
        } else {
            sidefooter.setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.rK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRateHelper.showRateDialog(GenderActivity.this);
            }
        });
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Both borders start at 0, so neither image looks chosen until one is tapped.
        maleImage.setBorderWidth(0);
        femaleImage.setBorderWidth(0);
        maleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one border is ever non-zero. Each tap sets one image to 7 and the other to
                // 0.
                selectedGender=1;
                maleImage.setBorderWidth(7);
                femaleImage.setBorderWidth(0);
            }
        });
        femaleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedGender=2;
                maleImage.setBorderWidth(0);
                femaleImage.setBorderWidth(7);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing chosen, a toast appears and the screen stays. Otherwise the next
                // screen opens after the ad callback. The choice is not put into the intent, and
                // finish removes this screen from the back stack.
                if (selectedGender==0){
                    Toast.makeText(GenderActivity.this, "Select Gender", Toast.LENGTH_SHORT).show();
                }else {
                    ActivityHelper.showInterstitial(GenderActivity.this, new ActivityHelper.AdCallback() {
                        @Override
                        public void onComplete(boolean adShown) {
                            startActivity(new Intent(GenderActivity.this,VideoCall_Age_Activity.class));
                            finish();
                        }
                    });

                }
            }
        });

        // Repeats the same check and navigation as nextButton for a second control.
        findViewById(R.id.b9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGender==0){
                    Toast.makeText(GenderActivity.this, "Select Gender", Toast.LENGTH_SHORT).show();
                }else {
                    ActivityHelper.showInterstitial(GenderActivity.this, new ActivityHelper.AdCallback() {
                        @Override
                        public void onComplete(boolean adShown) {
                            startActivity(new Intent(GenderActivity.this,VideoCall_Age_Activity.class));
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen closes only after the back interstitial reports it is done.
        ActivityHelper.showBackInterstitial(GenderActivity.this, new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupListeners, because the listeners use the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.M);
        initViews();
        setupListeners();
    }
}
