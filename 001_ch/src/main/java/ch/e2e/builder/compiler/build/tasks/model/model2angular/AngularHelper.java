/*
 * Builds and takes apart the names and template paths of the generated Angular workspaces. The
 * name builders turn every hyphen or space inside a name part into an underscore, then join the
 * parts with "-" and a kind suffix, so splitting on "-" later gives the parts back. The extract
 * methods read the folder after "angular/projects/" and pick parts by how many hyphen-separated
 * pieces it has. getBaseResourceId runs the other way: it maps a generated output id to its
 * template resource id by putting the __..._NAME__ placeholders in place of concrete names.
 * convert2KebabCase makes the lowercase hyphenated names used for the library.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AngularHelper {

    public final static String SOURCE_TEMPLATE_ANGULAR = CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + "angular/";
    public final static String PROJECT_NAME_PATH_PLACEHOLDER = "__PROJECT_NAME__";
    public final static String INTERMEDIATE_NAME_PATH_PLACEHOLDER = "__INTERMEDIATE_NAME__";
    public final static String MODULE_NAME_PATH_PLACEHOLDER = "__MODULE_NAME__";
    public final static String PROCESS_NAME_PATH_PLACEHOLDER = "__PROCESS_NAME__";
    public final static String TASK_NAME_PATH_PLACEHOLDER = "__TASK_NAME__";

    public final static String NAME_DELIMITER = "-";
    public final static String LIBRARY_PROJECT_SUFFIX = "-library";
    public final static String MAIN_PROJECT_SUFFIX = "-main";
    public final static String FORM_PROJECT_SUFFIX = "-form";
    public final static String PROCESS_PROJECT_SUFFIX = "-process";
    public final static String TASK_PROJECT_SUFFIX = "-task";

    /**
     * Every hyphen or space becomes an underscore, so a name part never holds the "-" delimiter;
     * e.g. "My-App x" becomes "My_App_x".
     */
    private static String getAngularProjecName(String projectName) {
        return projectName.replaceAll("[- ]{1}", "_");
    }

    /**
     * Spaces become hyphens before the kebab split, e.g. "Order Manager" gives "Order-Manager",
     * then "order-manager".
     */
    public static String getAngularLibName(String projectName) {
        return convert2KebabCase(projectName.replaceAll("[ ]{1}", "-"));
    }

    /**
     * E.g. name "Order Manager" and version "1.2.0" give "order-manager-1.2.0.tgz".
     */
    public static String getAngularLibArchiveName(XumlProject project) {
        return getAngularLibName(project.getName()) + "-" + project.getVersion() + ".tgz";
    }

    public static String getLibraryProjectName(String projectName) {
        return getAngularProjecName(projectName) + LIBRARY_PROJECT_SUFFIX;
    }

    public static String getMainProjectName(String projectName) {
        return getAngularProjecName(projectName) + MAIN_PROJECT_SUFFIX;
    }

    /**
     * E.g. ("my app", "Order Form") gives "my_app-Order_Form-form", three hyphen-separated parts.
     */
    public static String getFormProjectName(String projectName, String formName) {
        return getAngularProjecName(projectName) + NAME_DELIMITER + getAngularProjecName(formName) + FORM_PROJECT_SUFFIX;
    }

    /**
     * Same shape as the form name, with the second argument as the middle part and "-process" at
     * the end.
     */
    public static String getProcessProjectName(String projectName, String formName) {
        return getAngularProjecName(projectName) + NAME_DELIMITER + getAngularProjecName(formName) + PROCESS_PROJECT_SUFFIX;
    }

    /**
     * Four parts, e.g. ("p", "proc", "t1") gives "p-proc-t1-task", which the extract methods read
     * as project, intermediate and module.
     */
    public static String getTaskProjectName(String projectName, String processName, String taskName) {
        return getAngularProjecName(projectName) + NAME_DELIMITER + getAngularProjecName(processName) + NAME_DELIMITER + getAngularProjecName(taskName) + TASK_PROJECT_SUFFIX;
    }

    /*
     *  angular/projects/<__PROJECT_NAME__><-><library||main>[/src/<library-specific[/<inner-path>]]
     *  angular/projects/<__PROJECT_NAME__><-><__INTERMEDIATE_NAME__><-><form||process>[/src/<library-specific[/<inner-path>]]
     *  angular/projects/<__PROJECT_NAME__><-><__INTERMEDIATE_NAME__><-><__MODULE_NAME__><-><form||task>[/src/<library-specific[/<inner-path>]]
     */

    public static String extractAngularProjectName(String id) {
        // Takes the folder right after "angular/projects/", e.g.
        // "angular/projects/p-main/src/a.ts" gives "p-main".
        return StringUtils.substringBetween(id, "angular/projects/", "/");
    }

    public static String extractProjectName(String angularProjectName) {
        // E.g. "p-main" splits into two parts and gives "p"; a name with no hyphen gives "".
        String[] names = angularProjectName.split(NAME_DELIMITER);
        if (names.length > 1) {
            return names[0];
        }
        return "";
    }

    public static String extractIntermediateName(String angularProjectName) {
        String[] names = angularProjectName.split(NAME_DELIMITER);
        // Only names of four or more parts have an intermediate, e.g. "p-proc-t1-task" gives
        // "proc", while "p-f-form" gives "".
        if (names.length > 3) {
            return names[1];
        }
        return "";
    }

    public static String extractModuleName(String angularProjectName) {
        String[] names = angularProjectName.split(NAME_DELIMITER);
        // Three parts give the middle one ("p-f-form" gives "f"), four or more give the third
        // ("p-proc-t1-task" gives "t1"), and "p-main" gives "".
        if (names.length == 3) {
            return names[1];
        } else if (names.length > 3) {
            return names[2];
        }
        return "";
    }

    /**
     * The patterns are Folders paths with "(.*)" groups in place of names; getMainProjectName
     * leaves "(.*)" as it is and adds "-main", so group 1 captures the project part in front of
     * "-main".
     */
    private static final Pattern DIST_PATTERN = Pattern.compile(Folders.angular_dist_PROJECT(getMainProjectName("(.*)")) + ".zip");
    /**
     * Groups are project, process and task; the last group can run on into the inner path, which
     * is why getBaseResourceId cuts it at the first "/".
     */
    private static final Pattern TASKS_PATTERN = Pattern.compile(Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(getMainProjectName("(.*)"), "(.*)", "(.*)"));
    private static final Pattern PROCESS_PATTERN = Pattern.compile(Folders.angular_projects_PROJECT_src_app_process_PROCESS(getMainProjectName("(.*)"), "(.*)"));
    /**
     * Group 1 is the library project folder, and the trailing group takes the rest of the id.
     */
    private static final Pattern LIB_PROJECT_PATTERN = Pattern.compile(Folders.angularLib_projects_PROJECT_("(.*)") + "(.*)");

    public static String getBaseResourceId(String id) {

        // The matches are tried in the order dist, library, tasks, process, then the split-name
        // fallback; tasks comes before process, so an id that matches both gets the task
        // placeholder as well.
        Matcher distMatcher = DIST_PATTERN.matcher(id);
        Matcher tasksMatcher = TASKS_PATTERN.matcher(id);
        Matcher processMatcher = PROCESS_PATTERN.matcher(id);
        Matcher libraryProjectMatcher = LIB_PROJECT_PATTERN.matcher(id);
        String path;
        if (distMatcher.matches()) {
            // Puts __PROJECT_NAME__ in place of the first occurrence of the captured project name
            // in the id.
            path = id.replaceFirst(distMatcher.group(1), PROJECT_NAME_PATH_PLACEHOLDER);
        } else if (libraryProjectMatcher.matches()) {
            path = id.replaceFirst(libraryProjectMatcher.group(1), PROJECT_NAME_PATH_PLACEHOLDER);
        } else if (tasksMatcher.matches()) {
            // Replaces project, then process, then only the task folder name, since group 3 may
            // carry the rest of the path after it.
            path = id.replaceFirst(tasksMatcher.group(1), PROJECT_NAME_PATH_PLACEHOLDER)
                    .replaceFirst(tasksMatcher.group(2), PROCESS_NAME_PATH_PLACEHOLDER)
                    .replaceFirst(StringUtils.substringBefore(tasksMatcher.group(3),"/"), TASK_NAME_PATH_PLACEHOLDER);
        } else if (processMatcher.matches()) {
            path = id.replaceFirst(processMatcher.group(1), PROJECT_NAME_PATH_PLACEHOLDER)
                    .replaceFirst(StringUtils.substringBefore(processMatcher.group(2),"/"), PROCESS_NAME_PATH_PLACEHOLDER);
        } else {
            // The fallback relies on the hyphen-count naming scheme shown in the comment block
            // above.
            String angularProjectName = extractAngularProjectName(id);
            String projectName = extractProjectName(angularProjectName);
            String intermediateName = extractIntermediateName(angularProjectName);
            String moduleName = extractModuleName(angularProjectName);

            path = replaceProjectNameInPath(id, projectName, intermediateName, moduleName);
        }

        // Every result is prefixed with the template base path, so the id points into the template
        // resources.
        return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH + path;
    }

    /**
     * Each step matches text that already holds the placeholder, so only names right after the
     * project prefix are touched. E.g. "/p-proc-t1-task/" gives "/__PROJECT_NAME__-proc-t1-task/",
     * then "/__PROJECT_NAME__-__INTERMEDIATE_NAME__-t1-task/", then "...-__MODULE_NAME__-task/".
     * An empty projectName leaves the path unchanged.
     */
    private static String replaceProjectNameInPath(String path, String projectName, String intermediateName, String moduleName) {
        if (!projectName.equals("")) {
            path = path.replaceAll("/" +projectName, "/" + PROJECT_NAME_PATH_PLACEHOLDER);
            if (!intermediateName.equals("")){
                path = path.replaceAll("/" + PROJECT_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + intermediateName, "/" + PROJECT_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + INTERMEDIATE_NAME_PATH_PLACEHOLDER);
                if (!moduleName.equals("")){
                    path = path.replaceAll("/" + PROJECT_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + INTERMEDIATE_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + moduleName, "/" + PROJECT_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + INTERMEDIATE_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + MODULE_NAME_PATH_PLACEHOLDER);
                }
            } else {
                // This is the three-part case, e.g. "p-f-form" gives
                // "__PROJECT_NAME__-__MODULE_NAME__-form".
                if (!moduleName.equals("")){
                    path = path.replaceAll("/" + PROJECT_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + moduleName, "/" + PROJECT_NAME_PATH_PLACEHOLDER + NAME_DELIMITER + MODULE_NAME_PATH_PLACEHOLDER);
                }
            }
        }
        return path;
    }

    public static String extractAngularLibProjectName(String id) {
        // Works like extractAngularProjectName, but for the "angular-lib/projects/" tree.
        return StringUtils.substringBetween(id, "angular-lib/projects/", "/");
    }

    public static  String convert2KebabCase(String input) {
        // The alternatives match, in order: a capital run of two or more that ends before a
        // capitalised word or at a word boundary, a word with an optional leading capital and
        // trailing digits, a lone capital, or digits. Unmatched characters such as "-" act as
        // separators and are dropped. E.g. "XMLParser2Form" gives "XML", "Parser2" and "Form", so
        // the result is "xml-parser2-form".
        Matcher matcher =
                Pattern.compile("[A-Z]{2,}(?=[A-Z][a-z]+[0-9]*|\\b)" + "|" + "[A-Z]?[a-z]+[0-9]*" + "|"
                        + "[A-Z]|[0-9]+")
                        .matcher(input);
        List<String> matched = new ArrayList<>();
        while (matcher.find()) {
            matched.add(matcher.group(0));
        }
        // Empty input finds no words and yields "".
        return matched.stream().map(String::toLowerCase).collect(Collectors.joining("-"));

    }

}
