package ch.e2e.builder.base.application;

/** A job of a module that the application runs in the background when a
 * {@link ch.e2e.builder.base.application.abstracts.DoTransactionEvent} is fired:
 * {@link #prepareTransaction()} on the Swing thread, {@link #doTransaction(Object)} on a worker thread, then
 * {@link #setTransactionResult(Object)} or, if it failed, {@link #doErrorHandling(Throwable)} on the Swing thread.
 *
 */
public abstract class E2EBuilderTransaction {

    public abstract void prepareTransaction();

    public abstract Object doTransaction(Object transactionData) throws Throwable;

    public abstract void setTransactionResult(Object result);

    /** Get the name of the job for a progress display
     *
     * @return              The description
     */
    public abstract String getDescription();

    /** Handle the failure of {@link #doTransaction(Object)}
     *
     * @param error         The thrown error
     * @return              <code>true</code> when the application is to report the error itself
     */
    public boolean doErrorHandling(Throwable error) {
        return true;
    }
}
