/*
 * Passes WebPageFragment a fixed view name and page address, and adds nothing else.
 */
package shared;

/** The cloud songbook page. */
public class CloudSongbookFragment extends WebPageFragment {
    public CloudSongbookFragment() {
        super("CloudSongbookView", "https://songbook.example/e/cloud?sw=1");
    }
}
