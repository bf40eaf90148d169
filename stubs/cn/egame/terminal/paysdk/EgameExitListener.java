// Stand-in for the telecom iGame billing SDK: the answer to its exit dialog.
package cn.egame.terminal.paysdk;

/**
 * Receives the answer from the stub's exit dialog: exit on OK, cancel on Cancel.
 */
public interface EgameExitListener {
    void exit();

    void cancel();
}
