/*
 * The main screen, a FragmentTabHost with five tabs whose indicators live in one list. The tab
 * tags "0" to "4" are parsed back into indexes into that list, so indicator selection follows the
 * current tab. The middle tab has no fragment and opens the public songbook instead. Back shows a
 * confirm dialog, built in onCreate, rather than closing.
 */
package me.garleria.songbook.main;

import shared.CloudSongbookFragment;
import shared.IntentFactory;
import com.google.common.collect.ImmutableList;
import shared.MySongbookFragment;
import shared.RankingFragment;
import shared.TabIndicatorView;
import shared.UserFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import me.garleria.app.songbook.R;

public class MainActivity extends FragmentActivity {
    public FragmentTabHost tabHost;
    public Dialog exitDialog;

    /**
     * Confirming calls moveTaskToBack, which sends the whole task to the background instead of
     * finishing the activity. Cancel just dismisses the dialog.
     */
    public final Dialog createExitDialog() {
        return (new AlertDialog.Builder(MainActivity.this))
                .setMessage("确定要退出曲本么?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTaskToBack(true);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void openPublicSongbook() {
        startActivity(IntentFactory.songbookIntent(this, "Public"));
    }

    @Override
    public void onBackPressed() {
        // exitDialog is created at the end of onCreate, so it is set by the time Back can be
        // pressed.
        exitDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabHost = findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        final ImmutableList<TabIndicatorView> tabIndicators = ImmutableList.of(
                new TabIndicatorView(this, "\ue84e", "\ue84e", "云端谱"),
                new TabIndicatorView(this, "\ue804", "\ue804", "我的谱"),
                new TabIndicatorView(this, "\ue803", "\ue803", ""),
                new TabIndicatorView(this, "\ue925", "\ue925", "排名"),
                new TabIndicatorView(this, "\ue802", "\ue802", "用户"));

        // The tab tags must parse as integers equal to their index in tabIndicators, because the
        // tab change listener maps them back that way.
        tabHost.addTab(tabHost.newTabSpec("0").setIndicator(tabIndicators.get(0)), CloudSongbookFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("1").setIndicator(tabIndicators.get(1)), MySongbookFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("2").setIndicator(tabIndicators.get(2)), null, null);
        tabHost.addTab(tabHost.newTabSpec("3").setIndicator(tabIndicators.get(3)), RankingFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("4").setIndicator(tabIndicators.get(4)), UserFragment.class, null);

        // Replacing the click listener of tab widget child 2 means a tap opens the public songbook
        // activity rather than selecting that tab. This is why its spec needs no fragment class.
        tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublicSongbook();
            }
        });

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // For example, tabId "3" marks indicator 3 as selected and clears the other four.
                final int selectedIndex = Integer.parseInt(tabId);
                for (int i = 0; i < tabIndicators.size(); i++) {
                    tabIndicators.get(i).setSelected(i == selectedIndex);
                }
            }
        });

        exitDialog = createExitDialog();
    }
}
