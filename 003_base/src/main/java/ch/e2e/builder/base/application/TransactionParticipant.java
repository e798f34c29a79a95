package ch.e2e.builder.base.application;

/** Is told about the progress of a transaction it was passed with
 *
 */
public interface TransactionParticipant {

    void transactionStarts();

    void transactionStarted();

    void transactionFinished();

    /** @return             <code>true</code> when the participant is to be dropped after the transaction */
    boolean isRemoveAfterAction();
}
