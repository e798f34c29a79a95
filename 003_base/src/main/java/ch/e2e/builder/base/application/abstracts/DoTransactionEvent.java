/*
 * Carries a transaction, its input data and an optional participant from the firing module to the
 * registered transaction executer; the event source only names the sender. All three fields are
 * final and set once, in the four-argument constructor.
 */
package ch.e2e.builder.base.application.abstracts;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.TransactionParticipant;

import java.util.EventObject;

/** Asks the application to run a transaction with its data, telling the participant if there is one
 *
 */
public class DoTransactionEvent extends EventObject {

    private final E2EBuilderTransaction transaction;
    /**
     * Passed unchanged to doTransaction on the worker thread; nothing here rejects null.
     */
    private final Object transactionData;
    private final TransactionParticipant participant;

    public DoTransactionEvent(Object source, E2EBuilderTransaction transaction, Object transactionData) {
        // With a null participant the executer skips the start and finish notifications, since it
        // checks for null before each.
        this(source, transaction, transactionData, null);
    }

    public DoTransactionEvent(Object source, E2EBuilderTransaction transaction, Object transactionData,
            TransactionParticipant participant) {
        super(source);
        this.transaction = transaction;
        this.transactionData = transactionData;
        this.participant = participant;
    }

    public E2EBuilderTransaction getTransaction() {
        return transaction;
    }

    public Object getTransactionData() {
        return transactionData;
    }

    /** @return             The participant, or null */
    public TransactionParticipant getParticipant() {
        return participant;
    }
}
