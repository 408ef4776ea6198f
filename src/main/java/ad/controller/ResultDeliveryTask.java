/*
 * Checks and sets the owner's ready flag before calling the listener, so only the first run
 * delivers; with a null ad or listener the flag is still set and the result is dropped.
 */
package ad.controller;

// Доставляет результат не более одного раза
public class ResultDeliveryTask implements Runnable {

  public final AdLoadState owner;
  public final Tracker.ErrorCategory result;

  public ResultDeliveryTask(AdLoadState owner, Tracker.ErrorCategory result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    if (owner.ready)
      return;
    AdLoadState.setReady(owner, true);
    if (owner.ad != null && owner.listener != null)
      owner.listener.onResult(owner.ad, result);
  }
}
