/*
 * Shows the ranking page under the name RankingView, with all behaviour inherited from
 * WebPageFragment.
 */
package shared;

/** The ranking page. */
public class RankingFragment extends WebPageFragment {
    public RankingFragment() {
        super("RankingView", "https://songbook.example/e/ranking?sw=1");
    }
}
