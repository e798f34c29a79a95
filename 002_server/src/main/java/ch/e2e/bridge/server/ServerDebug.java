package ch.e2e.bridge.server;

/**
 * <p>
 * ServerDebug defines Logging KeyIds for the Server debugging-Logs
 * </p>
 * 
 */
@SuppressWarnings("unused")
class ServerDebug
{
   private ServerDebug()
   {
      // Do nothing constructor for class with only static members
   }

   static final String SHUTDOWN = "1";
   static final String STOP_THREAD = "2";
   static final String INFO = "3";
   static final String SECURITY_MANAGER = "4";
   static final String REDIRECT_OUTPUT = "5";
}
