package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.action.DeployBuildAction;
import ch.e2e.builder.compiler.build.event.ResetPasswordEvent;
import ch.e2e.builder.compiler.build.tasks.DeployTask;
import ch.e2e.builder.compiler.error.DeployError;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.event.SendErrorEvent;
import ch.e2e.builder.compiler.event.SendInfoEvent;
import ch.e2e.builder.compiler.event.SendWarningEvent;
import ch.e2e.builder.compiler.net.Login;
import ch.e2e.builder.compiler.net.LoginFailedException;
import ch.e2e.builder.compiler.net.PageNotFoundException;
import ch.e2e.event.EventController;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.EventObject;

/**
 * Abstract process to act on deployment tasks
 */
public abstract class DeployProcess extends BuildProcess {

   /**
    * Start deploying
    * 
    * @param buildAction
    *       The build action containing data for this task
    */
   public void start(DeployBuildAction buildAction) {
      setBuildAction(buildAction);
      startTime = new Date().getTime();
      getReplaceMap().put("url", buildAction.getLogin().getUrl());
      getReplaceMap().put("composite.name", buildAction.getBuildSource());
      DeployErrorHandler errorHandler = buildAction.getErrorHandler();
      errorHandler.resetErrorsCleared();
      errorHandler.clear();
      try {
         Login login = buildAction.getLogin();
         String cookie = login.doLogin("admin/Console/Welcome");
         if (cookie == null) {
            throw new LoginFailedException();
         }
         login.setCookie(cookie);
         DeployTask deployTask = getDeployTask(buildAction);
         deployTask.setReplaceMap(getReplaceMap());
         start(deployTask);
      }
      catch (PageNotFoundException pnfEx) {
         doDeployErrorHandling("error.deploy.page.not.found", errorHandler);
      }
      catch (MalformedURLException muEx) {
         doDeployErrorHandling("error.deploy.malformed.url", errorHandler);
      }
      catch (UnknownHostException uhEx) {
         getReplaceMap().put("host", uhEx.getMessage());
         doDeployErrorHandling("error.deploy.unknown.host", errorHandler);
      }
      catch (ConnectException cEx) {
         doDeployErrorHandling("error.deploy.connect", errorHandler);
      }
      catch (LoginFailedException ex) {
         doDeployErrorHandling("error.deploy.login.failed", errorHandler);
         EventController.fire(new ResetPasswordEvent(this));
      }
      catch (IOException ex) {
         doDeployErrorHandling(ex.getMessage(), errorHandler);
      }
      // To get more specific messages, the text after "Exception:" in the
      // exception message is used as error key.
      catch (Throwable ex) {
         String message = ex.getMessage() == null ? "" : ex.getMessage();
         int index = message.indexOf("Exception:");
         if (index != -1) {
            message = message.substring(index + 10).trim();
         }
         doDeployErrorHandling(message, errorHandler);
         if (ex instanceof RuntimeException) {
            throw (RuntimeException) ex;
         }
      }
      errorHandler.serialize(true);
      showDeployEndStatus(errorHandler);
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.BuildProcess#getLogSource()
    */
   @Override
   public String getLogSource() {
      return getBuildAction().getBuildSource();
   }

   /**
    * Get the task to handle deployment
    * 
    * @param buildAction
    *       Data transfer object reference, which contains the data to be used
    * @return a task to handle deployment
    * @throws IOException
    *       if the task could not be created
    */
   protected abstract DeployTask getDeployTask(DeployBuildAction buildAction) throws IOException;

   /**
    * Do all steps to handle an error: create the error and send the notification
    * 
    * @param errorKey
    *       key of the error message
    * @param errorHandler
    *       error handler receiving the error
    */
   private void doDeployErrorHandling(String errorKey, DeployErrorHandler errorHandler) {
      DeployError error = new DeployError(errorKey, getReplaceMap());
      errorHandler.error(error);
      EventController.fire(new SendErrorEvent(getSendEventSource(), error));
   }

   /**
    * bringt nach dem Deployen eine Statusmeldung fuer den Benutzer aufs Display.
    */
   private void showDeployEndStatus(DeployErrorHandler errorHandler) {
      EventController.fire(new SendStatusEvent(this, ""));
      long time = (new Date().getTime() - startTime) / 1000;
      String timeStr = String.valueOf(time);
      getReplaceMap().put("build.time", timeStr);
      int errorCount = errorHandler.getErrorCount();
      int warningCount = errorHandler.getWarningCount();
      getReplaceMap().put("error.count", String.valueOf(errorCount));
      getReplaceMap().put("warning.count", String.valueOf(warningCount));
      EventObject messageEvent;
      if (errorCount > 0) {
         if (warningCount > 0) {
            messageEvent = new SendErrorEvent(getSendEventSource(), "deployment.with.errors.and.warnings", getReplaceMap());
         }
         else {
            messageEvent = new SendErrorEvent(getSendEventSource(), "deployment.with.errors", getReplaceMap());
         }
      }
      else {
         if (warningCount > 0) {
            messageEvent = new SendWarningEvent(getSendEventSource(), "deployment.with.warnings", getReplaceMap());
         }
         else {
            messageEvent = new SendInfoEvent(getSendEventSource(), "deployment.successfull", getReplaceMap());
         }
      }
      EventController.fire(messageEvent);
   }
}
