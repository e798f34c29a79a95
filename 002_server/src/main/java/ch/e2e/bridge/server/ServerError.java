package ch.e2e.bridge.server;

/**
 * <p>
 * ServerError defines Logging KeyIds for the Server error-Logs
 * </p>
 * 
 */
@SuppressWarnings("unused")
class ServerError
{
   private ServerError()
   {
      // Do nothing constructor for class with only static members
   }

   static final String SET_CONFIGURATION = "6";
}
