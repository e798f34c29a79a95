package ch.e2e.builder.base.module;

import ch.e2e.event.EventController;

/** Passes {@link ModuleInterchangeAction}s between modules: a module receives them by registering an executer
 * for the action class on the {@link EventController}.
 *
 */
public final class ModuleInterchangeController {

    private static final ModuleInterchangeController instance = new ModuleInterchangeController();

    private ModuleInterchangeController() {
    }

    public static ModuleInterchangeController getInstance() {
        return instance;
    }

    public void fireModuleInterchangeAction(ModuleInterchangeAction action) {
        EventController.fire(action);
    }
}
