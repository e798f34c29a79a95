package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.compiler.build.action.BuildAction;
import ch.e2e.builder.compiler.build.action.DeployBuildAction;
import ch.e2e.builder.compiler.build.action.DeployDeploymentBuildAction;
import ch.e2e.builder.compiler.build.tasks.DeployCompositeTask;
import ch.e2e.builder.compiler.build.tasks.DeployTask;
import ch.e2e.builder.compiler.build.types.DeployComposite;
import ch.e2e.builder.compiler.event.SendInfoEvent;
import ch.e2e.event.EventController;

import java.io.IOException;
import java.util.HashMap;

/**
 * Hiermit kann eine Composite-Instanz deployed werden. Die Instanz wird in den Daten, welche
 * über den BuildActions gesetzt werden, ermittelt.
 */
public class DeployCompositeProcess extends DeployProcess {
   /**
    * Hiermit wird der Task der zur Ausführung des Deploys erzeugt werden.
    * 
    * @param buildAction
    *       BuildAction aus dem die nötigen Informationen gelesen werden können.
    * @return Task
    * @throws java.io.IOException
    *       Wenn es dabei zu Lese-,Zugriffs-Problemen kommt.
    */
   @Override
   protected DeployTask getDeployTask(DeployBuildAction buildAction) throws IOException {
      DeployCompositeTask deployCompositeTask = new DeployCompositeTask();
      deployCompositeTask.setDeploy(new DeployComposite((DeployDeploymentBuildAction) buildAction));
      return deployCompositeTask;
   }

   /**
    * @see ch.e2e.builder.compiler.build.process.BuildProcess#sendStartInfoMessage()
    */
   @Override
   protected void sendStartInfoMessage() {
      BuildAction buildAction = getBuildAction();
      HashMap<String, String> parameters = new HashMap<String, String>();
      parameters.put("composite.name", buildAction.getCompilableObject().getName());
      EventController.fire(new SendInfoEvent(getSendEventSource(), "starting.composite.deployment", parameters));
   }
}
