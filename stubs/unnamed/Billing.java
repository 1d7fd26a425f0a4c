// Stand-in for the billing service behind InterstitialManager.billing: it answers unpaid; only a
// test's own call may record a purchase.
package unnamed;

public class Billing {

    private boolean purchased;

    public boolean isPremium() {
        return purchased;
    }

    public void setPurchasedForTest(boolean purchased) {
        this.purchased = purchased;
    }
}
