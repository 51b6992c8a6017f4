package cn.caldetra.sdk.util;

import android.os.Build;

public class BuildFlags
{
  static {    
	  String release = Build.VERSION.RELEASE;
  }

  /**
   * All flags start false, and nothing in this class sets them.
   */
  public static boolean debugEnabled = false;
  public static boolean testEnabled = false;
  public static boolean verboseEnabled = false;  
}
