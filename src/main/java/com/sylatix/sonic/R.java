package com.sylatix.sonic;

/** @noinspection all */
public final class R {
  private R() {}

  public static final class attr {
    public static int css = 2130969201;

    public static int sonicBackground = 2130969932;

    public static int svg = 2130969988;

    private attr() {}
  }

  public static final class dimen {
    public static int sonic_default_height = 2131166212;

    public static int sonic_default_width = 2131166213;

    private dimen() {}
  }

  public static final class id {
    public static int black = 2131362021;

    public static int white = 2131362748;

    private id() {}
  }

  public static final class raw {
    public static int animation = 2131886080;

    public static int audio = 2131886081;

    public static int play_config = 2131886085;

    public static int version_config = 2131886086;

    private raw() {}
  }

  public static final class string {
    public static int animation_version = 2131951749;

    public static int remote_upgrade_found = 2131952117;

    public static int remote_upgrade_successful = 2131952118;

    public static int sdk_version = 2131952142;

    private string() {}
  }

  public static final class styleable {
    public static int[] SVGImageView = new int[] { 2130969201, 2130969988 };

    public static int SVGImageView_css = 0;

    public static int SVGImageView_svg = 1;

    public static int[] SonicView = new int[] { 2130969932 };

    public static int SonicView_sonicBackground = 0;

    private styleable() {}
  }
}
