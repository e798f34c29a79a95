package ch.e2e.builder.base.application;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.event.ShowErrorEvent;
import ch.e2e.builder.base.message.AbstractMessageEvent;
import ch.e2e.builder.base.message.ClearMessageViewEvent;
import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.base.module.ModuleInfo;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.base.resource.E2EBuilderTranslator;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.resource.Properties;
import ch.e2e.util.StringTools;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/** The Builder application: opens a project folder with the modules named on the command line, in one window
 * with the module's overview window on the left, its main window on the right, its menus, a message view and a
 * status line. It runs the transactions the modules fire as {@link DoTransactionEvent}s.
 * <p>
 * A module class has a properties resource beside it, named after the class (<code>TraceViewer.properties</code>),
 * which holds the module properties: <code>module.name</code> (the name of its translations and project
 * properties) and <code>module.resources</code> (the base name of its resource bundle).
 * <p>
 * Usage: <code>E2EBuilderApplication &lt;project folder&gt; &lt;module class&gt;...</code>
 *
 */
public class E2EBuilderApplication implements Logging {

    /** Directory of the repositories the modules import from; the project folder unless given */
    public static final String REPOSITORY_PROPERTY = "ch.e2e.builder.base.repository";

    private final List<E2EBuilderModule> modules = new ArrayList<>();
    private final JTextArea messageView = new JTextArea(6, 80);
    private final JLabel statusLine = new JLabel(" ");

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: E2EBuilderApplication <project folder> <module class>...");
            System.exit(1);
        }
        File projectFolder = new File(args[0]).getAbsoluteFile();
        if (System.getProperty(REPOSITORY_PROPERTY) == null) {
            System.setProperty(REPOSITORY_PROPERTY, projectFolder.getPath());
        }
        E2EBuilderApplication application = new E2EBuilderApplication();
        for (int i = 1; i < args.length; i++) {
            application.modules.add(createModule(args[i]));
        }
        SwingUtilities.invokeAndWait(() -> application.open(new E2EBuilderProject(projectFolder)));
    }

    /** Show the messages of the modules and run their transactions
     *
     */
    public E2EBuilderApplication() {
        messageView.setEditable(false);
        registerTransactionExecuter();
        EventController.register(event -> SwingUtilities.invokeLater(() -> showMessage((AbstractMessageEvent) event)),
                AbstractMessageEvent.class);
        EventController.register(event -> SwingUtilities.invokeLater(
                () -> messageView.append("[error] " + ((ShowErrorEvent) event).getMessage() + "\n")), ShowErrorEvent.class);
    }

    /** Create a module from its class name, with the module properties of its class
     *
     * @param className     The module class, a subclass of {@link E2EBuilderModule}
     * @return              The module
     */
    public static E2EBuilderModule createModule(String className) throws ReflectiveOperationException {
        Class<? extends E2EBuilderModule> type = Class.forName(className).asSubclass(E2EBuilderModule.class);
        Properties properties = new Properties(type.getResourceAsStream(type.getSimpleName() + ".properties"));
        return type.getConstructor(ModuleInfo.class, Properties.class, String.class).newInstance(
                new ModuleInfo(properties.getString("module.name")), properties, properties.getString("module.resources"));
    }

    /** Register the executer of the {@link DoTransactionEvent}s. The transactions run one at a time: the
     * participant is told that the transaction starts, <code>prepareTransaction</code> runs on the Swing thread,
     * <code>doTransaction</code> on a worker thread, then <code>setTransactionResult</code> or
     * <code>doErrorHandling</code> on the Swing thread, and last the participant is told that it has finished.
     *
     */
    public static void registerTransactionExecuter() {
        ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "transaction");
            thread.setDaemon(true);
            return thread;
        });
        EventController.register(event -> worker.execute(() -> runTransaction((DoTransactionEvent) event)),
                DoTransactionEvent.class);
    }

    private static void runTransaction(DoTransactionEvent event) {
        E2EBuilderTransaction transaction = event.getTransaction();
        TransactionParticipant participant = event.getParticipant();
        onSwingThread(() -> {
            if (participant != null) {
                participant.transactionStarts();
            }
            EventController.fire(new SendStatusEvent(transaction, transaction.getDescription()));
            transaction.prepareTransaction();
            if (participant != null) {
                participant.transactionStarted();
            }
        });
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        try {
            result[0] = transaction.doTransaction(event.getTransactionData());
        } catch (Throwable e) {
            error[0] = e;
        }
        onSwingThread(() -> {
            if (error[0] == null) {
                transaction.setTransactionResult(result[0]);
            } else if (transaction.doErrorHandling(error[0])) {
                logger.log(Level.WARNING, transaction.getDescription(), error[0]);
                String message = error[0].getMessage();
                EventController.fire(new ShowErrorEvent(transaction, (message == null) ? error[0].toString() : message));
            }
            EventController.fire(new SendStatusEvent(transaction, " "));
            if (participant != null) {
                participant.transactionFinished();
            }
        });
    }

    private static void onSwingThread(Runnable runnable) {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            logger.log(Level.SEVERE, "Transaction failed", e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void showMessage(AbstractMessageEvent event) {
        if (event instanceof ClearMessageViewEvent) {
            messageView.setText("");
            return;
        }
        String text = (event.getModule() == null) ? null
                : E2EBuilderTranslator.getModuleTranslation(event.getModule(), event.getMessage());
        for (int i = 0; (text == null) && (i < modules.size()); i++) {
            text = E2EBuilderTranslator.getModuleTranslation(modules.get(i).getName(), event.getMessage());
        }
        text = (text == null) ? event.getMessage() : text;
        if (event.getReplaceMap() != null) {
            text = StringTools.replaceProperties(text, event.getReplaceMap());
        }
        if (event instanceof SendStatusEvent) {
            statusLine.setText(text);
        } else {
            messageView.append(((event.getMessageType() == null) ? "" : "[" + event.getMessageType() + "] ") + text + "\n");
        }
    }

    /** Build the window of the modules and open the project in them; runs on the Swing thread
     *
     */
    private void open(E2EBuilderProject project) {
        JFrame frame = new JFrame("E2E Builder - " + project.getProjectHome().getName());
        JTabbedPane tabs = new JTabbedPane();
        List<E2EBuilderModule> shown = new ArrayList<>();
        for (E2EBuilderModule module : modules) {
            if (module.prepare()) {
                JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, module.getOverviewWindow(),
                        module.getMainWindow());
                split.setDividerLocation(320);
                tabs.addTab(module.getName(), split);
                shown.add(module);
            }
        }
        tabs.addChangeListener(e -> frame.setJMenuBar(shown.get(tabs.getSelectedIndex()).getMenuBar()));
        frame.setJMenuBar(shown.get(0).getMenuBar());
        JSplitPane content = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, new JScrollPane(messageView));
        content.setResizeWeight(0.8);
        frame.add(content, BorderLayout.CENTER);
        frame.add(statusLine, BorderLayout.SOUTH);
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                shown.forEach(E2EBuilderModule::applicationClosing);
                System.exit(0);
            }
        });
        frame.setSize(1200, 800);
        frame.setVisible(true);
        try {
            for (E2EBuilderModule module : shown) {
                module.openProject(project);
            }
        } catch (EventExecutionVetoException e) {
            messageView.append("[error] " + e.getMessage() + "\n");
        }
    }
}
