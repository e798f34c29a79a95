/*
 * Eagerly created shared server logger, reachable only from this package.
 */
package ch.e2e.bridge.server;

final class ServerLogger extends AbstractLogger
{
   private static final ServerLogger INSTANCE = new ServerLogger();

   static ServerLogger getInstance()
   {
      return INSTANCE;
   }
}
