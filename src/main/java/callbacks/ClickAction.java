package callbacks;

/** An action run by a button or menu click. */
public interface ClickAction {
    void perform();
}
