package androidx.recyclerview;

public final class R {
  public static final class attr {
    public static final int fastScrollEnabled = 0x7f040204;

    public static final int fastScrollHorizontalThumbDrawable = 0x7f040205;

    public static final int fastScrollHorizontalTrackDrawable = 0x7f040206;

    public static final int fastScrollVerticalThumbDrawable = 0x7f040207;

    public static final int fastScrollVerticalTrackDrawable = 0x7f040208;

    public static final int layoutManager = 0x7f0402a6;

    public static final int reverseLayout = 0x7f040422;

    public static final int spanCount = 0x7f040461;

    public static final int stackFromEnd = 0x7f04046d;

    public static final int recyclerViewStyle = 0x7f04041c;

    private attr() {}
  }

  public static final class dimen {
    public static final int fastscroll_default_thickness = 0x7f070098;

    public static final int fastscroll_margin = 0x7f070099;

    public static final int fastscroll_minimum_range = 0x7f07009a;

    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700a5;

    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700a6;

    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700a7;

    private dimen() {}
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 0x7f0a01f3;

    private id() {}
  }

  public static final class styleable {
    public static final int[] RecyclerView = {
      android.R.attr.orientation,	android.R.attr.clipToPadding,
      android.R.attr.descendantFocusability,	0x7f040204,
      0x7f040205,	0x7f040206,
      0x7f040207,	0x7f040208,
      0x7f0402a6,	0x7f040422,
      0x7f040461,	0x7f04046d
    };

    public static final int RecyclerView_android_clipToPadding = 1;

    public static final int RecyclerView_android_descendantFocusability = 2;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_fastScrollEnabled = 3;

    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;

    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;

    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;

    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;

    public static final int RecyclerView_layoutManager = 8;

    public static final int RecyclerView_reverseLayout = 9;

    public static final int RecyclerView_spanCount = 10;

    public static final int RecyclerView_stackFromEnd = 11;

    private styleable() {}
  }

  private R() {}
}
