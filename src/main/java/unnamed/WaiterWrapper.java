/*
 * Holds one Waiter and prints it as WaiterEB(waiter) in toString.
 */
package unnamed;

public final class WaiterWrapper {

    public final Waiter waiter;

    public WaiterWrapper(Waiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public final String toString() {
        return "WaiterEB(" + this.waiter + ")";
    }
}
