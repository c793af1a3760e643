/**
 * Stand-in for the SMS billing service, which is not rebuilt here. It sends nothing and always
 * answers unpaid.
 */
public class SmsSender {
  /**
   * @return 0 when the payment SMS went out; this stand-in always answers 1, unpaid
   */
  public int send() {
    return 1;
  }
}
