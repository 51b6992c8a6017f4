/*
 * Three global switches, all false until other code sets them.
 */
package cn.caldetra.sdk.util;

public class BuildFlags
{
  public static boolean debugEnabled = false;
  public static boolean boundCardChosen = false;
  public static boolean newCardChosen = false;  
}
