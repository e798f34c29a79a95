/*
 * Builds and fires DoTransactionEvent objects for asynchronous testcase actions, using reflection.
 * The owning folder's isUseAsyncRest flag selects the REST or the SOAP package. The action name
 * plus the suffix "Transaction" or "Request" gives the class to load. The transaction is built
 * with the module, and the request with the container and an optional body. The fireTransaction
 * overloads only build the event through the matching newTransaction overload and pass it to
 * EventController.fire.
 */
package ch.e2e.builder.traceviewer.execute;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.traceviewer.execute.rest.RequestTransaction;
import ch.e2e.builder.traceviewer.execute.soap.AsynchronousTransaction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;
import ch.e2e.event.EventController;

import java.util.function.BiFunction;

public class AsyncTraceTransactionFactory
{

  /**
   * Private, because the class is used only through its static methods.
   */
  private AsyncTraceTransactionFactory()
  {
  }

  public static void fireTransaction( Object source, AsyncTraceAction action, E2EBuilderModule module,
                                      AbstractAsyncTestcaseFolder container )
  {
    EventController.fire( newTransaction( source, action, module, container ) );
  }

  public static <T> void fireTransaction( Object source, AsyncTraceAction action, E2EBuilderModule module,
                                          AbstractAsyncTestcaseFolder container, T body )
  {
    EventController.fire( newTransaction( source, action, module, container, body ) );
  }

  public static void fireTransaction( Object source, AsyncTraceAction action, E2EBuilderModule module,
                                      AbstractAsynchronousTestcase testcase )
  {
    EventController.fire( newTransaction( source, action, module, testcase ) );
  }

  public static DoTransactionEvent newTransaction(
      Object source, AsyncTraceAction action, E2EBuilderModule module, AbstractAsyncTestcaseFolder container )
  {
    // The declared type AbstractAsyncTestcaseFolder.class, not the container's concrete class, is
    // used to look up the request constructor. The request class must therefore declare its
    // parameter with exactly that type.
    return newTransaction( source, action, module, container, null, AbstractAsyncTestcaseFolder.class,
                           container.isUseAsyncRest() );
  }

  public static <T> DoTransactionEvent newTransaction(
      Object source, AsyncTraceAction action, E2EBuilderModule module, AbstractAsyncTestcaseFolder container, T body )
  {
    return newTransaction( source, action, module, container, body, AbstractAsyncTestcaseFolder.class,
                           container.isUseAsyncRest() );
  }

  public static DoTransactionEvent newTransaction(
      Object source, AsyncTraceAction action, E2EBuilderModule module, AbstractAsynchronousTestcase testcase )
  {
    // The REST flag comes from the testcase's parent. A parent that is not an
    // AbstractAsyncTestcaseFolder causes a ClassCastException.
    return newTransaction( source, action, module, testcase, null, AbstractAsynchronousTestcase.class,
                           ( (AbstractAsyncTestcaseFolder)testcase.getParent() ).isUseAsyncRest() );
  }

  // Transaction and request classes are resolved by name from the REST or SOAP package.
  private static <T> DoTransactionEvent newTransaction(
      Object source, AsyncTraceAction action, E2EBuilderModule module, TestcaseContainer container,
      T body, Class<?> containerClass, boolean useRest )
  {
    // Missing classes or constructors, and failures inside a constructor, surface as an unchecked
    // RuntimeException that wraps the reflective cause.
    try {
      BiFunction<AsyncTraceAction, String, String> getClassName =
          useRest ? AsyncTraceTransactionFactory::buildRestClassName : AsyncTraceTransactionFactory::buildSoapClassName;

      // The same name builder is used for both classes, so the transaction and the request always
      // come from the same package.
      E2EBuilderTransaction transaction = newTransaction( getClassName.apply( action, "Transaction" ), module );

      Object request = newRequest( getClassName.apply( action, "Request" ), containerClass, container, body );

      return new DoTransactionEvent( source, transaction, request );
    } catch ( ReflectiveOperationException e ) {
      throw new RuntimeException( e );
    }
  }

  private static E2EBuilderTransaction newTransaction( String className, E2EBuilderModule module )
      throws ReflectiveOperationException
  {
    return (E2EBuilderTransaction)Class.forName( className ).
        getConstructor( E2EBuilderModule.class ).
        newInstance( module );
  }

  private static <T> Object newRequest( String className, Class<?> containerClass, TestcaseContainer container, T body )
      throws ReflectiveOperationException
  {
    Class<?>[] requestConstructorParams;
    Object[] requestNewInstanceParams;

    // With no body, the one-argument constructor is looked up. Otherwise the body's runtime class
    // becomes the second parameter type. getConstructor needs an exact match, so a constructor
    // that declares a supertype of the body is not found and fails with NoSuchMethodException.
    if ( body == null ) {
      requestConstructorParams = new Class[]{ containerClass };
      requestNewInstanceParams = new Object[]{ container };
    } else {
      requestConstructorParams = new Class[]{ containerClass, body.getClass() };
      requestNewInstanceParams = new Object[]{ container, body };
    }
    return Class.forName( className )
               .getConstructor( requestConstructorParams )
               .newInstance( requestNewInstanceParams );
  }

  private static String buildSoapClassName( AsyncTraceAction action, String className )
  {
    return buildClassName( AsynchronousTransaction.class, action, className );
  }

  private static String buildRestClassName( AsyncTraceAction action, String className )
  {
    return buildClassName( RequestTransaction.class, action, className );
  }

  private static String buildClassName( Class<?> reference, AsyncTraceAction action, String className )
  {
    // Joins the reference class's package, the action's string form and the suffix. For example, a
    // hypothetical action printing as Poll, in REST mode with the suffix "Request", yields
    // ch.e2e.builder.traceviewer.execute.rest.PollRequest.
    return String.format( "%s.%s%s", reference.getPackage().getName(), action, className );
  }

}
