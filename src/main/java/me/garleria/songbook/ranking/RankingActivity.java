package me.garleria.songbook.ranking;

import shared.RankingFragment;
import androidx.fragment.app.FragmentActivity;

import android.os.Bundle;

import me.garleria.app.songbook.R;

public class RankingActivity extends FragmentActivity {

    /**
     * A new fragment is built with every activity instance, before onCreate runs.
     */
    private final RankingFragment rankingFragment = new RankingFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        // Place the ranking fragment into its container and commit the transaction. A recreated
        // activity gets the restored fragment back instead.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                .beginTransaction()
                    .add(R.id.ranking_fragmentContainer, rankingFragment)
                .commit();
        }
    }
}
