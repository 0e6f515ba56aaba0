package callbacks;

/** The printer picked in the discovery dialog: its series code and target ("TCP:..."). */
public interface PrinterSelectedCallback {
    void printReceipt(int series, String target);
}
