/*
 * Writes timing reports for the tasks held by a SourceManager, but only when compile tracing is
 * enabled. For each task group, a tab-separated data file and a gnuplot script that plots it are
 * written into the work folder, both named with the compilation number. The static entry point
 * checks the flag, builds an analyzer and discards any exception, so a reporting failure is never
 * passed to the caller. Empty groups are skipped. The data file is written before the plot script,
 * which refers to it by file name.
 */
package ch.e2e.builder.compiler.build.tasks.control;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.Task;
import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActionScriptXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ActivityXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ClassXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.ExecutionXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.InterfaceXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.JavaScriptXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.MappingXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.PackageXmiPartTask;
import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class DurationAnalyzer {

    private final File workFolder;
    private final List<Task> tasks;

    public static void writeDurationLogs(SourceManager sourceManager, int compilationNumber) {
        if (!CompileControlFactory.tracingEnabled()) {
            return;
        }

        // Every exception, including an IOException from writing files, is ignored here.
        try {
            new DurationAnalyzer(sourceManager).writeDurationLogs(compilationNumber);
        } catch (Exception ignored) {}
    }

    public DurationAnalyzer(SourceManager sourceManager) {
        this.workFolder = sourceManager.getWorkFolder();
        this.tasks = sourceManager.getTasks();
    }

    public void writeDurationLogs(int compilationNumber) throws IOException {
        // The all-tasks group passes the task list itself, so printDataTable sorts that list in
        // place; the other groups are newly collected lists.
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("allTasks." + compilationNumber + ".dat"), tasks, "All Tasks");
        // The Java group is every task that is not an XSLTTask, so XMI part tasks and REST tasks
        // fall into it as well.
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("javaTasks." + compilationNumber + ".dat"), tasks.stream().filter(this::isJavaTask).collect(Collectors.toList()), "Java Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("xsltTasks." + compilationNumber + ".dat"), tasks.stream().filter(this::isXsltTask).collect(Collectors.toList()), "XSLT Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("xmiPartTasks." + compilationNumber + ".dat"), tasks.stream().filter(this::isXmiPartTask).collect(Collectors.toList()), "XMI-Part Tasks");
        // Each per-type group uses instanceof, so subclasses of the named task type are counted
        // too.
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("packageXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof PackageXmiPartTask).collect(Collectors.toList()), "Package-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("classXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof ClassXmiPartTask).collect(Collectors.toList()), "Class-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("interfaceXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof InterfaceXmiPartTask).collect(Collectors.toList()), "Interface-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("executionXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof ExecutionXmiPartTask).collect(Collectors.toList()), "Execution-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("mappingXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof MappingXmiPartTask).collect(Collectors.toList()), "Mapping-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("actionScriptXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof ActionScriptXmiPartTask).collect(Collectors.toList()), "Action-Script-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("javaScriptXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof JavaScriptXmiPartTask).collect(Collectors.toList()), "Java-Script-XMI-Part Tasks");
        writeTaskGroupDurationsLogs(workFolder.toPath().resolve("activityXmiPart." + compilationNumber + ".dat"), tasks.stream().filter(task -> task instanceof ActivityXmiPartTask).collect(Collectors.toList()), "Activity-XMI-Part Tasks");
    }

    private void writeTaskGroupDurationsLogs(Path dataFile, List<Task> taskGroup, String taskGroupTitle) throws IOException {
        // An empty group writes nothing, which also keeps writePlotFile from dividing by a size of
        // zero.
        if (taskGroup.size() > 0) {
            writeDataFile(dataFile, taskGroup);
            writePlotFile(dataFile, taskGroup, taskGroupTitle);
        }
    }

    private void writeDataFile(Path dataFile, List<Task> taskGroup) throws IOException {
        // Files.write with no options creates or truncates the file, so any earlier content under
        // the same compilation number is replaced.
        Files.createDirectories(dataFile.getParent());
        if (Files.notExists(dataFile)) {
            Files.createFile(dataFile);
        }

        Files.write(dataFile, printDataTable(taskGroup).toString().getBytes(StandardCharsets.UTF_8));
    }

    private StringBuilder printDataTable(List<Task> taskGroup) {
        // Sorts ascending by execution duration. For durations 30 and 12 the difference is 18,
        // which is positive, so the 12 ms task comes first.
        taskGroup.sort((el1, el2) -> (int) (el1.getTaskInfo().getDuration() - el2.getTaskInfo().getDuration()));
        StringBuilder dataTable = new StringBuilder();
        // Rows are numbered from 1 and hold: rank, cache duration, up-to-date flag, execution
        // duration, task class simple name, and the cache id (empty for tasks that are not
        // CacheAbleTask). Each row ends with a tab before the newline, for example
        // "1\t5\ttrue\t12\tClassXmiPartTask\tx\t\n".
        for (int i = 1; i <= taskGroup.size(); i++) {
            Task currentTask = taskGroup.get(i - 1);
            dataTable.append(i).append("\t")
                .append(currentTask.getTaskInfo().getCacheInfo().getDuration()).append("\t")
                .append(currentTask.getTaskInfo().getCacheInfo().getUpToDate()).append("\t")
                .append(currentTask.getTaskInfo().getDuration()).append("\t")
                .append(currentTask.getClass().getSimpleName()).append("\t")
                .append(currentTask instanceof CacheAbleTask ? ((CacheAbleTask) currentTask).getId() : "").append("\t")
                .append("\n");
        }
        return dataTable;
    }

    private void writePlotFile(Path dataFile, List<Task> taskGroup, String taskGroupTitle) throws IOException {
        // Derives sibling names from the data file, for example allTasks.3.dat gives
        // allTasks.3.plot and allTasks.3.png.
        Path plotFile = dataFile.getParent().resolve(dataFile.getFileName().toString().replace(".dat", ".plot"));
        String outFileName = dataFile.getFileName().toString().replace(".dat", ".png");

        Files.createDirectories(plotFile.getParent());
        if (Files.notExists(plotFile)) {
            Files.createFile(plotFile);
        }

        // The caching and executing totals are sums in ms. The ratio is the up-to-date count over
        // the group size; for example 3 of 4 gives 0.75, shown as 75.00 %. String.format uses the
        // default locale, so the decimal separator can vary.
        Long cacheTotal = taskGroup.stream().map(task -> task.getTaskInfo().getCacheInfo().getDuration()).reduce(0L, Long::sum);
        Long taskTotal = taskGroup.stream().map(task -> task.getTaskInfo().getDuration()).reduce(0L, Long::sum);
        double cacheRatio = (double) taskGroup.stream().filter(task -> task.getTaskInfo().getCacheInfo().getUpToDate()).count() / (double) taskGroup.size();

        int dataPointType = 7;
        String dataPointsColor = "'black'";
        // Output and data file names are written without folders, so gnuplot resolves them against
        // its own working directory. The plot draws column 1 (rank) against column 4 (execution
        // duration).
        StringBuilder plotFileContent = new StringBuilder()
            .append("set terminal png\n")
            .append("set output '" + outFileName + "'\n")
            .append("set title '" + taskGroupTitle + "; Total: " + cacheTotal + " (caching) ms + " + taskTotal + " (executing) ms; CR: " + String.format("%.2f", cacheRatio * 100) + " %'\n")
            .append("set xlabel '#'\n")
            .append("set ylabel 'Time [ms]'\n")
            .append("plot '" + dataFile.getFileName() + "' using 1:4 title '' with points pt " + dataPointType + " lt rgb " + dataPointsColor + "\n");

        Files.write(plotFile, plotFileContent.toString().getBytes(StandardCharsets.UTF_8));
    }

    private boolean isXsltTask(Task task) {
        return task instanceof XSLTTask;
    }

    /**
     * Everything that is not XSLT counts as Java here.
     */
    private boolean isJavaTask(Task task) {
        return !isXsltTask(task);
    }

    private boolean isXmiPartTask(Task task) {
        return task instanceof PackageXmiPartTask ||
            task instanceof ClassXmiPartTask ||
            task instanceof InterfaceXmiPartTask ||
            task instanceof ExecutionXmiPartTask ||
            task instanceof MappingXmiPartTask ||
            task instanceof ActionScriptXmiPartTask ||
            task instanceof JavaScriptXmiPartTask ||
            task instanceof ActivityXmiPartTask;
    }

    private boolean isRestTask(Task task) {
        return task instanceof RestTask;
    }
}
