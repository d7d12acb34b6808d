package com.teldalin.dream.social;

public final class R {

  private R() {}

  public static final class string {
    public static int app_name = 2131558434;

    public static int qq_scheme = 2131558485;

    public static int login_qq_failure = 2131558473;

    public static int login_wx_failure = 2131558474;

    public static int share_title = 2131558499;
    public static int share_summary = 2131558498;
    public static int share_qq_failure = 2131558496;
    public static int share_wx_failure = 2131558501;
    public static int share_wb_failure = 2131558500;

    private string() {}
  }

}
