package app.config;

/**
 * Order id and payment token; both stay null until assigned.
 */
public class PayInfo {
  public String orderId;
  public String payToken;
}
