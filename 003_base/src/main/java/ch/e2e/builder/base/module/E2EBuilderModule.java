package ch.e2e.builder.base.module;

import ch.e2e.builder.base.event.ShowErrorEvent;
import ch.e2e.builder.base.message.ClearMessageViewEvent;
import ch.e2e.builder.base.message.SendMessageEvent;
import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.project.event.ProjectEvent;
import ch.e2e.builder.base.project.event.ProjectListener;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.resource.Properties;
import ch.e2e.swing.event.MenuEventObject;

import java.awt.Container;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/** Base of the modules of the Builder application. A module has translations (the resource bundle named by the
 * resource path), menus (in {@link #getMenuBar()}, found by their keys), project properties (stored under
 * <code>&lt;module name&gt;.&lt;key&gt;</code> in the open project, generic ones under their plain key) and project
 * listeners. Messages go to the application as events on the {@link EventController}.
 *
 */
public abstract class E2EBuilderModule {

    private final ModuleInfo info;
    private final Properties properties;
    private final JMenuBar menuBar = new JMenuBar();
    private final List<ProjectListener> projectListeners = new ArrayList<>();
    private boolean printEnabled;

    /** Create a module and load its translations
     *
     * @param info          The module description given by the application
     * @param properties    The module properties
     * @param resourcePath  Base name of the module's resource bundle
     */
    protected E2EBuilderModule(ModuleInfo info, Properties properties, String resourcePath) {
        this.info = info;
        this.properties = properties;
        E2EBuilderTranslator.addModuleTranslations(getName(),
                ResourceBundle.getBundle(resourcePath, Locale.getDefault(), getClass().getClassLoader()));
    }

    public String getName() {
        return info.getName();
    }

    public Properties getProperties() {
        return properties;
    }

    /** @return             The translation of the key, or the key when there is none */
    public String getTranslation(String key) {
        return getTranslation(key, key);
    }

    public String getTranslation(String key, String defaultValue) {
        return E2EBuilderTranslator.getModuleTranslation(getName(), key, defaultValue);
    }

    // Hooks of the application

    /** Called before the windows are requested
     *
     * @return              <code>false</code> if the module cannot be used
     */
    public abstract boolean prepare();

    public abstract JComponent getOverviewWindow();

    public abstract JComponent getMainWindow();

    public abstract Object getPrintableObject();

    public abstract void refresh();

    public abstract void projectOpened(ProjectEvent event);

    public abstract void applicationClosing();

    public abstract String getDefaultMessageViewTitle();

    // Menus

    /** Get the menus of the module; the application shows them and may add its own ones, named by their keys
     *
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    public JMenuItem createMenuItem(String key) {
        return new JMenuItem(getTranslation(key));
    }

    public JCheckBoxMenuItem createCheckBoxMenuItem(String key) {
        return new JCheckBoxMenuItem(getTranslation(key));
    }

    /** Add a menu item; choosing it passes the event to the executer
     *
     * @param menuPath      Keys of the menus and, last, of the item; missing menus are created
     * @param icon          The icon of the item, or null
     * @param position      Index of the item in its menu, -1 to append it
     */
    public void addMenuItem(String[] menuPath, Icon icon, MenuEventObject event, int position, EventExecuter executer) {
        MenuElement parent = menuBar;
        for (int i = 0; i < menuPath.length - 1; i++) {
            JMenu menu = (JMenu) find(parent, menuPath[i]);
            if (menu == null) {
                menu = new JMenu(getTranslation(menuPath[i]));
                menu.setName(menuPath[i]);
                ((Container) parent.getComponent()).add(menu);
            }
            parent = menu;
        }
        JMenuItem item = createMenuItem(menuPath[menuPath.length - 1]);
        item.setName(menuPath[menuPath.length - 1]);
        item.setIcon(icon);
        item.addActionListener(e -> {
            try {
                executer.execute(event);
            } catch (EventExecutionVetoException ex) {
                // the executer declined the event
            }
        });
        ((JMenu) parent).insert(item, (position == -1) ? ((JMenu) parent).getItemCount() : position);
    }

    /** Enable a menu of the menu bar; unknown keys are ignored */
    public void setMenuEnabled(String menuKey, boolean enabled) {
        setMenuItemEnabled(new String[] { menuKey }, enabled);
    }

    /** Enable a menu item; unknown paths are ignored */
    public void setMenuItemEnabled(String[] menuPath, boolean enabled) {
        MenuElement element = menuBar;
        for (int i = 0; (element != null) && (i < menuPath.length); i++) {
            element = find(element, menuPath[i]);
        }
        if (element != null) {
            element.getComponent().setEnabled(enabled);
        }
    }

    private static MenuElement find(MenuElement parent, String key) {
        MenuElement[] children = (parent instanceof JMenu) ? ((JMenu) parent).getPopupMenu().getSubElements()
                : parent.getSubElements();
        for (MenuElement child : children) {
            if (key.equals(child.getComponent().getName())) {
                return child;
            }
        }
        return null;
    }

    public void setPrintEnabled(boolean printEnabled) {
        this.printEnabled = printEnabled;
    }

    // Messages

    public void showError(String message) {
        EventController.fire(new ShowErrorEvent(this, message));
    }

    public void showWarning(String message) {
        EventController.fire(new SendWarningEvent(this, message, null, getName(), getDefaultMessageViewTitle()));
    }

    public void showInfo(String message) {
        EventController.fire(new SendMessageEvent(this, message, null, getName(), getDefaultMessageViewTitle()));
    }

    public void showStatusMessage(String message) {
        EventController.fire(new SendStatusEvent(this, message));
    }

    public void clearMessageView(String viewTitle) {
        EventController.fire(new ClearMessageViewEvent(this, viewTitle));
    }

    // Project

    public void addProjectListener(ProjectListener listener) {
        projectListeners.add(listener);
    }

    /** Open a project: a project already open is changed only if no listener vetoes it; then the listeners are
     * told in the order <code>doBeforeProjectOpen</code>, the module's {@link #projectOpened(ProjectEvent)},
     * <code>doAfterProjectOpen</code>, <code>projectOpened</code>.
     *
     * @throws EventExecutionVetoException  if a listener keeps the open project
     */
    public void openProject(E2EBuilderProject project) throws EventExecutionVetoException {
        ProjectEvent event = new ProjectEvent(this, project);
        if (E2EBuilderProject.getOpenProject() != null) {
            for (ProjectListener listener : projectListeners) {
                listener.doBeforeChanging(event);
            }
        }
        E2EBuilderProject.setOpenProject(project);
        projectListeners.forEach(listener -> listener.doBeforeProjectOpen(event));
        projectOpened(event);
        projectListeners.forEach(listener -> listener.doAfterProjectOpen(event));
        projectListeners.forEach(listener -> listener.projectOpened(event));
    }

    /** @return             The open project, which saves the project properties */
    public E2EBuilderProject getProjectPool() {
        return E2EBuilderProject.getOpenProject();
    }

    private Properties projectProperties() {
        return E2EBuilderProject.getOpenProject().getProperties();
    }

    private String moduleKey(String key) {
        return getName() + "." + key;
    }

    public boolean hasProjectProperty(String key) {
        return projectProperties().containsKey(moduleKey(key));
    }

    public void removeProjectProperty(String key) {
        projectProperties().removeProperty(moduleKey(key));
    }

    public String getProjectProperty(String key, String defaultValue) {
        return projectProperties().getProperty(moduleKey(key), defaultValue);
    }

    public boolean getProjectProperty(String key, boolean defaultValue) {
        return projectProperties().getBoolean(moduleKey(key), defaultValue);
    }

    public int getProjectProperty(String key, int defaultValue) {
        return (int) projectProperties().getInteger(moduleKey(key), defaultValue);
    }

    public File getProjectProperty(String key, File defaultValue) {
        String path = getProjectProperty(key, (String) null);
        return (path == null) ? defaultValue : new File(path);
    }

    public void setProjectProperty(String key, String value) throws PropertyVetoException {
        projectProperties().setProperty(moduleKey(key), value);
    }

    public void setProjectProperty(String key, boolean value) throws PropertyVetoException {
        projectProperties().setProperty(moduleKey(key), value);
    }

    public void setProjectProperty(String key, File value) throws PropertyVetoException {
        setProjectProperty(key, value.getPath());
    }

    public int getGenericProjectProperty(String key, int defaultValue) {
        return (int) projectProperties().getInteger(key, defaultValue);
    }

    public void setGenericProjectProperty(String key, int value) throws PropertyVetoException {
        projectProperties().setProperty(key, value);
    }
}
