/*
 * Builds fixed module ids by joining a file name, an underscore and that name's String.hashCode,
 * the same scheme getModuleId uses, and holds three further constant module ids.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

public class Model2XmiTaskHelper {
    public static String createDataModelModuleId() {
        return "dataModel.xml" + "_" + "dataModel.xml".hashCode();
    }

    public static String createAliasesModuleId(){
        return "aliases.xml" + "_" + "aliases.xml".hashCode();
    }

    public static String pasPlatformModuleId = "LIBRARY_IMPORT_PAS_Platform_1703570033";
    public static String pasFormElementsModuleId = "IDL_IMPORT_PAS Form Elements_1138467253";
    public static String xumlBaseModuleId = "XUML_BASE_XMI_ID";

}
