package app.config;

/**
 * One FAQ entry, its question and answer; both stay null until assigned.
 */
public class PayInfo {
  public String question;
  public String answer;
}
