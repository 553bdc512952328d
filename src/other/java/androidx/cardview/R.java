package androidx.cardview;

public final class R {

  private R() {}

  public static final class attr {
    public static int cardBackgroundColor = 0x7f0400a8;
    public static int cardCornerRadius = 0x7f0400a9;
    public static int cardElevation = 0x7f0400aa;
    public static int cardMaxElevation = 0x7f0400ac;
    public static int cardPreventCornerOverlap = 0x7f0400ad;
    public static int cardUseCompatPadding = 0x7f0400ae;
    public static int cardViewStyle = 0x7f0400af;
    public static int contentPadding = 0x7f040151;
    public static int contentPaddingBottom = 0x7f040152;
    public static int contentPaddingLeft = 0x7f040154;
    public static int contentPaddingRight = 0x7f040155;
    public static int contentPaddingTop = 0x7f040157;

    private attr() {}
  }

  public static final class color {
    public static int cardview_dark_background = 0x7f06003d;
    public static int cardview_light_background = 0x7f06003e;
    public static int cardview_shadow_end_color = 0x7f06003f;
    public static int cardview_shadow_start_color = 0x7f060040;

    private color() {}
  }

  public static final class dimen {
    public static int cardview_compat_inset_shadow = 0x7f070052;
    public static int cardview_default_elevation = 0x7f070053;
    public static int cardview_default_radius = 0x7f070054;

    private dimen() {}
  }

  public static final class style {
    public static int Base_CardView = 0x7f150010;
    public static int CardView = 0x7f150120;
    public static int CardView_Dark = 0x7f150121;
    public static int CardView_Light = 0x7f150122;

    private style() {}
  }

  public static final class styleable {
    public static int CardView_android_minHeight = 1;
    public static int CardView_android_minWidth = 0;
    public static int CardView_cardBackgroundColor = 2;
    public static int CardView_cardCornerRadius = 3;
    public static int CardView_cardElevation = 4;
    public static int CardView_cardMaxElevation = 5;
    public static int CardView_cardPreventCornerOverlap = 6;
    public static int CardView_cardUseCompatPadding = 7;
    public static int CardView_contentPadding = 8;
    public static int CardView_contentPaddingBottom = 9;
    public static int CardView_contentPaddingLeft = 10;
    public static int CardView_contentPaddingRight = 11;
    public static int CardView_contentPaddingTop = 12;
    public static int[] CardView = new int[] {
        16843071, 16843072, 2130968744, 2130968745, 2130968746, 2130968748, 2130968749,
        2130968750, 2130968913, 2130968914, 2130968916, 2130968917, 2130968919
    };

    private styleable() {}
  }
}
