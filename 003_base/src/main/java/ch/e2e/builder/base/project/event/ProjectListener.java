package ch.e2e.builder.base.project.event;

import ch.e2e.event.EventExecutionVetoException;

import java.util.EventListener;

/** Is told when a project is opened: {@link #doBeforeProjectOpen}, then the module's own
 * <code>projectOpened</code>, then {@link #doAfterProjectOpen} and {@link #projectOpened}.
 *
 */
public interface ProjectListener extends EventListener {

    /** Called before the open project is changed for another one
     *
     * @throws EventExecutionVetoException  to keep the open project
     */
    void doBeforeChanging(ProjectEvent event) throws EventExecutionVetoException;

    void projectSettingsChange(ProjectEvent event);

    void doBeforeProjectOpen(ProjectEvent event);

    void doAfterProjectOpen(ProjectEvent event);

    void projectOpened(ProjectEvent event);
}
