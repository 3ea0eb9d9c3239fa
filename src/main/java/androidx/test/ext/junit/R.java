package androidx.test.ext.junit;

public final class R {
  public static final class id {
    public static final int view_tree_lifecycle_owner = 0x7f0a0509;

    private id() {}
  }

  public static final class style {
    public static final int WhiteBackgroundDialogTheme = 0x7f140331;

    public static final int WhiteBackgroundTheme = 0x7f140332;

    private style() {}
  }

  private R() {}
}
