/*
 * Registers the application's transaction executer and fires two DoTransactionEvents: one whose
 * transaction returns a result, and one whose doTransaction throws. It then checks the order in
 * which the transaction and participant callbacks were recorded. The nested classes append to the
 * shared calls list. Each transactionFinished counts down the latch, so the test waits for both
 * runs before it asserts.
 */
package ch.e2e.builder.base.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.event.EventController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Transactions fired as {@link DoTransactionEvent}s run through the application's executer. */
class TransactionTest {

    /**
     * A concurrent list, because the latch and the await below allow the callbacks to run on a
     * thread other than the one that asserts.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * One count per fired event, so await returns only after both participants got
     * transactionFinished.
     */
    private final CountDownLatch finished = new CountDownLatch(2);

    @Test
    void runsTransactionsAndTellsTheirParticipants() throws Exception {
        E2EBuilderApplication.registerTransactionExecuter();

        EventController.fire(new DoTransactionEvent(this, new Transaction(), "data", new Participant()));
        EventController.fire(new DoTransactionEvent(this, new Transaction(), null, new Participant()));

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // The second run has no "result" entry: doTransaction throws on null data, and
        // doErrorHandling records the message instead. The two sequences must not interleave, so
        // the transactions are expected to run one after the other.
        assertEquals(List.of("starts", "prepare", "started", "do data", "result DATA", "finished",
                "starts", "prepare", "started", "do null", "error no data", "finished"), calls);
    }

    private class Transaction extends E2EBuilderTransaction {
        @Override
        public void prepareTransaction() {
            calls.add("prepare");
        }

        @Override
        public Object doTransaction(Object transactionData) throws Throwable {
            calls.add("do " + transactionData);
            if (transactionData == null) {
                throw new IllegalArgumentException("no data");
            }
            return transactionData.toString().toUpperCase();
        }

        @Override
        public void setTransactionResult(Object result) {
            calls.add("result " + result);
        }

        @Override
        public boolean doErrorHandling(Throwable error) {
            calls.add("error " + error.getMessage());
            return false;
        }

        @Override
        public String getDescription() {
            return "test transaction";
        }
    }

    private class Participant implements TransactionParticipant {
        @Override
        public void transactionStarts() {
            calls.add("starts");
        }

        @Override
        public void transactionStarted() {
            calls.add("started");
        }

        @Override
        public void transactionFinished() {
            calls.add("finished");
            finished.countDown();
        }

        @Override
        public boolean isRemoveAfterAction() {
            return false;
        }
    }
}
