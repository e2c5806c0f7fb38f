/*
 * Opaque ARGB colour ints. The upper-case ones are constants, while active and inactive are
 * mutable statics that the adapters read when they bind rows.
 */
package shared;

public final class Colors {
    private Colors() {}

    public static final int GUITAR_TYPE_COLOR = 0xff2e7d32;
    public static final int UKULELE_TYPE_COLOR = 0xffef6c00;
    public static final int BUTTON_ENABLED = 0xffffffff;
    public static final int BUTTON_DISABLED = 0xff757575;
    public static final int MALE_ACCENT = 0xff1976d2;
    public static final int FEMALE_ACCENT = 0xffd81b60;
    public static final int TAB_SELECTED = 0xffef6c00;
    public static final int TAB_NORMAL = 0xff757575;
    /**
     * A change here affects only rows bound afterwards, such as own chat messages.
     */
    public static int active = 0xffef6c00;
    public static int inactive = 0xffbdbdbd;
}
