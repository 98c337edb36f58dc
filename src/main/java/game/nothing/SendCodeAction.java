/*
 * When run, sends the stored code plus two to the server; for example, code 1 sends 3.
 */
package game.nothing;

public final class SendCodeAction implements Action {

    private final int code;

    SendCodeAction(int i) {
        code = i;
    }

    public final void execute() {
        NetSender.getInstance().sendIntValue(code + 2);
    }
}
