/*
 * Builds a hub screen whose buttons each open another screen, almost always after
 * ActivityHelper.showInterstitial reports back through its AdCallback. onCreate finds every view,
 * wires the button listeners and only then calls setupPager, so the pager code can rely on views
 * and listeners already in place. A six-page ViewPager shows one image per page. Selecting a page
 * highlights one tab icon, tapping a tab icon jumps to its page, and tapping a page forwards to
 * the matching site button through performClick. A typed URL is routed to those same buttons by
 * substring match in openLinkFromUrl.
 */
package com.renranex.images.videoplayerfo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renranex.images.videoplayerfo.Activity.Download.DownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.FacebookDownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Gallery.ImageGallery_Screen;
import com.renranex.images.videoplayerfo.Activity.Instagram.InstaActivity;
import com.renranex.images.videoplayerfo.Activity.ShareChat.ShareChatDownLoadActivity;
import com.renranex.images.videoplayerfo.Activity.TikTok.TikTokActivity;
import com.renranex.images.videoplayerfo.Activity.Twitter.TwitterActivity;
import com.renranex.images.videoplayerfo.Activity.Video.VideoFolderListActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.UserNameActivity;
import com.renranex.images.videoplayerfo.Activity.Whatsapp.WAstatusActivity;
import com.renranex.images.videoplayerfo.ExtraClass.viewpager.ClickableViewPager;
import com.renranex.images.videoplayerfo.R;
import com.renranex.images.videoplayerfo.VPN.N_Screen;

import androidx.fragment.app.FragmentPagerAdapter;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.NoticePrefs;
import app.media.player.core.util.slider.SlideFragment;
import app.media.player.core.util.slider.SpringAnimationTransformer;

import java.util.ArrayList;
import java.util.List;

public class AllVideo_Download_Screen extends BaseActivity {
    /**
     * Ten reusable slide fragments, filled in setupPager. getItem picks one by position % 10 and
     * loads that page's image into it.
     */
    private List<SlideFragment> fragments = new ArrayList<>();
    private int layoutMode = 1;
    /**
     * Static, so it is shared by every instance of this screen. It is set true in onCreate and set
     * false on back press, before the back interstitial starts.
     */
    public static boolean isActive;
    public ImageView vpnButton;
    public ScrollView scrollView;
    /**
     * Six tab icons tied to pages 0 to 5: tabIconZero to page 0, tabIconOne to page 1, and so on.
     * The same mapping is used for the page jumps set in onCreate and for the highlight chosen by
     * the showTabNIcons methods.
     */
    public ImageView tabIconOne, tabIconZero, tabIconTwo, tabIconThree, tabIconFour, tabIconFive;
    public ImageView extraIcon;
    public ImageView userNameButton;
    public ImageView videoFolderButton;
    public ImageView galleryButton;
    public ImageView downloadShortcutButton;
    public EditText urlEditText;
    public ImageView searchButton;
    public ImageView facebookButton;
    public ImageView statusButton;
    public ImageView instagramButton;
    public Button downloadButton;
    public ImageView twitterButton;
    public ImageView tiktokButton;
    public ImageView shareChatButton;
    /**
     * Assigned in setupPager, so it is null until that call. The tab icon listeners set after
     * setupPager in onCreate depend on it.
     */
    private ClickableViewPager pager;

    /**
     * Page 1 highlight. Every showTab method starts from the same defaults (e3, g3, o3, m3, k3,
     * i3) and swaps exactly one; here tabIconOne gets f3 in place of e3.
     */
    private void showTab1Icons() {
        tabIconOne.setImageResource(R.drawable.f3);
        tabIconZero.setImageResource(R.drawable.g3);
        tabIconTwo.setImageResource(R.drawable.o3);
        tabIconThree.setImageResource(R.drawable.m3);
        tabIconFour.setImageResource(R.drawable.k3);
        tabIconFive.setImageResource(R.drawable.i3);
    }

    /**
     * Must run after onCreate has found the tab icons and site buttons. It sets icons at once, and
     * its page click listener calls performClick on those buttons.
     */
    private void setupPager() {
        // Marks page 0 as selected up front, because the change listener is added further down and
        // reacts only to later page changes.
        showTab0Icons();
        pager = this.findViewById(R.id.hX);
        SpringAnimationTransformer animation = new SpringAnimationTransformer();
        // The true argument makes ViewPager draw pages in reverse order while the spring
        // transformer animates them.
        pager.setPageTransformer(true, animation);
        // Ten fragments are created but getCount returns 6, so positions 0 to 5 use fragments 0 to
        // 5. The % 10 in getItem keeps any index below 10.
        for (int i1 = 0; i1 < 10; i1++) {
            fragments.add(new SlideFragment());
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Example: position 3 takes fragments.get(3) and pageDrawables[3]. A position
                // always maps to the same instance, so setImage overwrites its image each time
                // getItem is called for it.
                SlideFragment img = fragments.get(position % 10);
                img.setImage(pageDrawables[position % pageDrawables.length]);
                return img;
            }

            @Override
            public int getCount() {
                // The page count follows the drawable array, which holds 6 entries.
                return pageDrawables.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each branch calls a method that highlights one icon and resets the other five. A
            // position above 5 leaves the icons as they are.
            @Override
            public void onPageSelected(int position) {
                // Update side bar icons based on the current tab position
                if (position == 0) {
                    showTab0Icons();
                } else if (position == 1) {
                    showTab1Icons();
                } else if (position == 2) {
                    showTab2Icons();
                } else if (position == 3) {
                    showTab3Icons();
                } else if (position == 4) {
                    showTab4Icons();
                } else if (position == 5) {
                    showTab5Icons();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tap on the current page clicks that page's site button, so it gets the same
        // interstitial and destination as the button itself. The mapping is 0 instagramButton, 1
        // facebookButton, 2 statusButton, 3 twitterButton, 4 tiktokButton, 5 shareChatButton.
        pager.setOnViewPagerClickListener(new ClickableViewPager.OnViewPagerClickListener() {
            @Override
            public void onViewPagerClick(ViewPager v) {
                if (v.getCurrentItem() == 0) {
                    instagramButton.performClick();
                } else if (v.getCurrentItem() == 1) {
                    facebookButton.performClick();
                } else if (v.getCurrentItem() == 2) {
                    statusButton.performClick();
                } else if (v.getCurrentItem() == 3) {
                    twitterButton.performClick();
                } else if (v.getCurrentItem() == 4) {
                    tiktokButton.performClick();
                } else if (v.getCurrentItem() == 5) {
                    shareChatButton.performClick();

                }


            }
        });


    }

    /**
     * Page 0 state, also shown before any page change: tabIconZero gets h3 instead of g3, and the
     * other five show their defaults.
     */
    private void showTab0Icons() {
        tabIconOne.setImageResource(R.drawable.e3);
        tabIconZero.setImageResource(R.drawable.h3);
        tabIconTwo.setImageResource(R.drawable.o3);
        tabIconThree.setImageResource(R.drawable.m3);
        tabIconFour.setImageResource(R.drawable.k3);
        tabIconFive.setImageResource(R.drawable.i3);
    }

    /**
     * Page 5 state: only tabIconFive differs, with j3 in place of i3.
     */
    private void showTab5Icons() {
        tabIconOne.setImageResource(R.drawable.e3);
        tabIconZero.setImageResource(R.drawable.g3);
        tabIconTwo.setImageResource(R.drawable.o3);
        tabIconThree.setImageResource(R.drawable.m3);
        tabIconFour.setImageResource(R.drawable.k3);
        tabIconFive.setImageResource(R.drawable.j3);
    }

    /**
     * Page 4 state: only tabIconFour differs, with l3 in place of k3.
     */
    private void showTab4Icons() {
        tabIconOne.setImageResource(R.drawable.e3);
        tabIconZero.setImageResource(R.drawable.g3);
        tabIconTwo.setImageResource(R.drawable.o3);
        tabIconThree.setImageResource(R.drawable.m3);
        tabIconFour.setImageResource(R.drawable.l3);
        tabIconFive.setImageResource(R.drawable.i3);
    }


    /**
     * Page 3 state: only tabIconThree differs, with n3 in place of m3.
     */
    private void showTab3Icons() {
        tabIconOne.setImageResource(R.drawable.e3);
        tabIconZero.setImageResource(R.drawable.g3);
        tabIconTwo.setImageResource(R.drawable.o3);
        tabIconThree.setImageResource(R.drawable.n3);
        tabIconFour.setImageResource(R.drawable.k3);
        tabIconFive.setImageResource(R.drawable.i3);
    }

    /**
     * Page 2 state: only tabIconTwo differs, with p3 in place of o3.
     */
    private void showTab2Icons() {
        tabIconOne.setImageResource(R.drawable.e3);
        tabIconZero.setImageResource(R.drawable.g3);
        tabIconTwo.setImageResource(R.drawable.p3);
        tabIconThree.setImageResource(R.drawable.m3);
        tabIconFour.setImageResource(R.drawable.k3);
        tabIconFive.setImageResource(R.drawable.i3);
    }


    /**
     * One image per page; its length sets the page count. As an instance field initializer it is
     * filled before onCreate runs, so setupPager can read it.
     */
    private final Integer[] pageDrawables = new Integer[]{
            R.drawable.Z2, R.drawable.S2,
            R.drawable.S3, R.drawable.O3,
            R.drawable.N3, R.drawable.G3,
    };


    private void openLinkFromUrl(String videoUrl) {

        if (videoUrl.contains("fb") || videoUrl.contains("facebook")) {
            facebookButton.performClick();
        } else if (videoUrl.contains("www.instagram.com")) {
            instagramButton.performClick();
        } else if (videoUrl.contains("twitter.com")) {
            twitterButton.performClick();
        } else if (videoUrl.contains("tiktok.com")) {
            tiktokButton.performClick();
        } else if (videoUrl.contains("sharechat")) {
            shareChatButton.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Cleared before the interstitial, so the flag is already false while it shows. The screen
        // finishes only inside the callback.
        isActive = false;
        ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups find nothing.
        setContentView(R.layout.C);
        isActive = true;

        vpnButton = (ImageView) findViewById(R.id.Nt);
        scrollView = (ScrollView) findViewById(R.id.KC);
        tabIconOne = findViewById(R.id.Ju);
        tabIconZero = findViewById(R.id.Ku);
        tabIconTwo = findViewById(R.id.Ou);
        tabIconThree = findViewById(R.id.Nu);
        tabIconFour = findViewById(R.id.Mu);
        tabIconFive = findViewById(R.id.Lu);
        userNameButton = (ImageView) findViewById(R.id.cv);
        videoFolderButton = (ImageView) findViewById(R.id.dv);
        galleryButton = (ImageView) findViewById(R.id.Bu);
        downloadShortcutButton = (ImageView) findViewById(R.id.tu);
        // Every navigation button follows this pattern: the target screen is started only inside
        // onComplete, whatever adShown reports, so navigation waits for showInterstitial to call
        // back.
        vpnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, N_Screen.class));
                    }
                });

            }
        });

        LinearLayout containerInternet = findViewById(R.id.Tx);
        LinearLayout container = findViewById(R.id.zx);
        LinearLayout adsBox = findViewById(R.id.kx);

        // With ads on, the box is shown and loadNativeAd fills it using the two inner containers.
        // Otherwise it is set INVISIBLE, which hides it but keeps its space in the layout.
        if (ActivityHelper.adsEnabled) {
            adsBox.setVisibility(View.VISIBLE);
            ActivityHelper.loadNativeAd(this, container, containerInternet, adsBox, 0, false);

        } else {
            adsBox.setVisibility(View.INVISIBLE);
        }
        urlEditText = (EditText) findViewById(R.id.ck);
        searchButton = (ImageView) findViewById(R.id.Vu);
        facebookButton = (ImageView) findViewById(R.id.zu);
        statusButton = (ImageView) findViewById(R.id.ev);
        instagramButton = (ImageView) findViewById(R.id.Hu);
        twitterButton = (ImageView) findViewById(R.id.Zu);
        tiktokButton = (ImageView) findViewById(R.id.Yu);
        shareChatButton = (ImageView) findViewById(R.id.Wu);
        downloadButton = (Button) findViewById(R.id.a9);
        // Opens DownloadActivity, the same target as downloadShortcutButton below.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, DownloadActivity.class));
                    }
                });

            }
        });
        // The remaining site buttons all reuse the interstitial-then-start pattern, each with its
        // own target activity. Page taps and openLinkFromUrl reach these listeners through
        // performClick.
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, WAstatusActivity.class));
                    }
                });

            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, InstaActivity.class));
                    }
                });

            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, TwitterActivity.class));
                    }
                });

            }
        });
        tiktokButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, TikTokActivity.class));
                    }
                });

            }
        });
        shareChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, ShareChatDownLoadActivity.class));
                    }
                });

            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, FacebookDownloadActivity.class));
                    }
                });

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim removes surrounding spaces before matching. The text only decides which
                // button is clicked.
                openLinkFromUrl(urlEditText.getText().toString().trim());
            }
        });


        // NoticePrefs decides whether the button shows. INVISIBLE keeps its slot in the layout
        // either way.
        if (NoticePrefs.isVpnEnabled()) {
            vpnButton.setVisibility(View.VISIBLE);
        } else {
            vpnButton.setVisibility(View.INVISIBLE);
        }

        if (!NoticePrefs.isDefaultLayout()) {
            layoutMode = 2;
        } else {
            layoutMode = 1;
        }
        // Called after every site button has a listener, so a page tap forwarded by performClick
        // reaches a wired button. It also assigns pager before the tab icon listeners below use
        // it.
        setupPager();
        // Tab icon taps only move the pager. The highlight then changes through onPageSelected,
        // which fires when setCurrentItem switches to a different page.
        tabIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        tabIconZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0); // Navigate to tab0
            }
        });

        tabIconTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });


        tabIconThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(3);
            }
        });


        tabIconFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(4);
            }
        });

        // Tab five
        tabIconFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(5);
            }
        });

        // Opens VideoFolderListActivity after the interstitial callback.
        videoFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, VideoFolderListActivity.class));
                    }
                });

            }
        });


        // Opens UserNameActivity after the interstitial callback.
        userNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, UserNameActivity.class));
                    }
                });

            }
        });


        // Same destination as downloadButton, so both controls open DownloadActivity after an
        // interstitial.
        downloadShortcutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, DownloadActivity.class));
                    }
                });

            }
        });


        // Opens ImageGallery_Screen after the interstitial callback.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.showInterstitial(AllVideo_Download_Screen.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(AllVideo_Download_Screen.this, ImageGallery_Screen.class));
                    }
                });

            }
        });


    }
}
